package com.solvalia.mizutamatodo.data

import java.util.Date

class CategoryDAO(result: Map<String, Any>) {
    var category_id: Int = toInt(result, "category_id")
    var name: String = toString(result, "name")
    /**
     * The stored value may be RGB with no alpha or a whole ARGB Int. Setting the 0xFF000000 bits
     * and cutting back to Int makes it opaque ARGB, so 0x7590EB and 0xFF7590EB both give 0xFF7590EB.
     */
    var color: Int = (toInt(result, "color").toLong() or 0xFF000000).toInt()
    var create_time: Date = toDate(result, "create_time")
    var update_time: Date = toDate(result, "update_time")
    var deleted: Boolean = toBoolean(result, "deleted")
    var order_no: Int = toInt(result, "order_no")
    var height: Int = toInt(result, "height")
    var secret: Boolean = toBoolean(result, "secret")
    var badge: Boolean = toBoolean(result, "badge")
    var group_id: Int = toInt(result, "group_id")
    var image_id: Int = toInt(result, "image_id")
    var group_name: String = toString(result, "group_name")
    /**
     * These three are not read from the row and start at false and 0.
     */
    var isChecked: Boolean = false
    var todoNum: Int = 0
    var todoChecked: Int = 0

    companion object {
        /**
         * Builds one DAO per row, in the order of results.
         */
        fun createDAOs(results: List<Map<String, Any>>): MutableList<CategoryDAO>  {
            val list: MutableList<CategoryDAO> = mutableListOf()

            results.forEach{ res ->
                list.add(CategoryDAO(res))
            }

            return list
        }
    }
}
