/*
 * Wraps one tag row holding tag_id, name and order_no. Missing numbers read as -1 and a missing
 * name reads as empty. createDAOs maps all rows in order.
 */
package com.solvalia.mizutamatodo.data

class MizutamaTagMstDAO(result: Map<String, Any?>) {
    var tag_id = toInt(result, "tag_id")
    var name = toString(result, "name")
    var order_no = toInt(result, "order_no")

    companion object {
        fun createDAOs(results: List<Map<String, Any?>>): List<MizutamaTagMstDAO> {
            val list = mutableListOf<MizutamaTagMstDAO>()
            for (result in results) {
                list.add(MizutamaTagMstDAO(result))
            }

            return list
        }
    }
}
