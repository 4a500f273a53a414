/*
 * Wraps one row linking an image id to a tag_id. Absent columns become -1. createDAOs converts
 * rows one by one and keeps their order.
 */
package com.solvalia.mizutamatodo.data

class MizutamaImagesTagDAO(result: Map<String, Any?>) {
    var id = toInt(result, "id")
    var tag_id = toInt(result, "tag_id")

    companion object {
        fun createDAOs(results: List<Map<String, Any?>>): List<MizutamaImagesTagDAO> {
            val list = mutableListOf<MizutamaImagesTagDAO>()
            for (result in results) {
                list.add(MizutamaImagesTagDAO(result))
            }

            return list
        }
    }
}
