/*
 * Builds a category group record from one row, a map from column name to value, by reading each
 * key through the toInt, toString, toDate and toBoolean helpers. createDAOs does this for every
 * row in order, so an empty list of rows gives an empty list.
 */
package com.solvalia.mizutamatodo.data

import java.util.Date

class CategoryGroupDAO(result: Map<String, Any>) {
    var group_id: Int = toInt(result, "group_id")
    var name: String = toString(result, "name")
    var image_id: Int = toInt(result, "image_id")
    var image_type: String = toString(result, "image_type")
    /**
     * Kept as stored, unlike CategoryDAO.color, which forces the alpha byte on.
     */
    var color: Int=  toInt(result, "color")
    var order_no: Int = toInt(result, "order_no")
    var create_time: Date = toDate(result, "create_time")
    var update_time: Date = toDate(result, "update_time")
    var secret: Boolean = toBoolean(result, "secret")
    /**
     * Not read from the row; both counts start at 0 and are left for callers to fill.
     */
    var categoryCount: Int = 0
    var badgeCount: Int = 0

    companion object {
        fun createDAOs(results: List<Map<String, Any>>): List<CategoryGroupDAO>  {
            val list: MutableList<CategoryGroupDAO> = mutableListOf()

            results.forEach{ res ->
                list.add(CategoryGroupDAO(res))
            }

            return list
        }
    }
}
