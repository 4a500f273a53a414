package com.solvalia.mizutamatodo.data

import android.content.Context
import java.util.ArrayList
import java.util.Date
import jp.velrilio.mizutamatodo.R

/**
 * create todo item data access object with result set
 */
class TodoDAO(result: Map<String, Any>) {

    var todo_id = result.toInt("todo_id")
    var category_id: Int
    var name: String
    var color: Int
    var create_time: Date
    var update_time: Date
    var deleted: Boolean
    var order_no: Int
    var checked: Boolean
    var height: Int
    var alarm_name: String
    var alert_time: Long
    var day_of_the_weeks: Int
    var repeat_type: Int
    var category_name: String
    var category_color: Int
    var secret: Boolean
    var group_id: Int
    var from_time: Date = Date()
    var to_time: Date = Date()

    /**
     * query result to TodoDAO
     */init {
        category_id = result.toInt("category_id")
        name = result.toString("name")
        // add an opaque alpha channel to the stored color
        color = (result.toInt("color") + 0xFF000000).toInt()
        create_time = result.toDate("create_time")
        update_time = result.toDate("update_time")
        deleted = result.toBoolean("deleted")
        order_no = result.toInt("order_no")
        checked = result.toBoolean("checked")
        height = result.toInt("height")
        alarm_name = result.toString("alarm_name")
        alert_time = result.toLong("alert_time")
        day_of_the_weeks = result.toInt("day_of_the_weeks")
        repeat_type = result.toInt("repeat_type")
        category_name = result.toString("category_name")
        category_color = (result.toInt("category_color") + 0xFF000000).toInt()
        secret = result.toBoolean("secret")
        group_id = result.toInt("group_id")

        // A stored -1 means unset, and the field then keeps the Date taken when this object was
        // built.
        if (result["from_time"].toString() != "-1") {
            from_time = result.toDate("from_time")
        }
        if (result["to_time"].toString() != "-1") {
            to_time = result.toDate("to_time")
        }
    }

    /**
     * An empty alarm_name maps to the standard label; otherwise it must name a string resource,
     * since an unknown name gives id 0 and getString throws.
     */
    fun getAlarmDispName(context: Context): String {
        return if (alarm_name == "") context.getString(R.string.standard) else {
            val resourceId = context.resources.getIdentifier(alarm_name, "string", context.packageName)
            context.getString(resourceId)
        }
    }

    companion object {

        /**
         * create todo items data access objects with result set
         */
        fun createDAOs(results: List<Map<String, Any>>): List<TodoDAO> {
            val todos = ArrayList<TodoDAO>()
            for (result in results) {
                todos.add(TodoDAO(result))
            }
            return todos
        }
    }
}
