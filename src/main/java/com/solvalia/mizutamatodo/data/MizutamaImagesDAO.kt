/*
 * Wraps one database row of image data and converts its id, path, dispname and order_no columns
 * through the shared helpers. Missing values become -1 or an empty string. createDAOs maps each
 * row, in order, to a DAO.
 */
package com.solvalia.mizutamatodo.data

class MizutamaImagesDAO(result: Map<String, Any?>) {
    var id = toInt(result, "id")
    var path = toString(result, "path")
    var dispname = toString(result, "dispname")
    var order_no = toInt(result, "order_no")

    companion object {
        fun createDAOs(results: List<Map<String, Any?>>): List<MizutamaImagesDAO> {
            val list = mutableListOf<MizutamaImagesDAO>()
            for (result in results) {
                list.add(MizutamaImagesDAO(result))
            }

            return list
        }
    }
}
