package com.solvalia.mizutamatodo.data

import android.content.Context
import java.util.ArrayList
import java.util.Date
import jp.velrilio.mizutamatodo.R

/**
 * create todo item data access object with result set
 */
class TodoDAO(result: Map<String, Any>) {

    var todo_id = toInt(result, "todo_id")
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
        category_id = toInt(result, "category_id")
        name = toString(result, "name")
        // add an opaque alpha channel to the stored color
        color = (toInt(result, "color").toLong() or 0xFF000000).toInt()
        create_time = toDate(result, "create_time")
        update_time = toDate(result, "update_time")
        deleted = toBoolean(result, "deleted")
        order_no = toInt(result, "order_no")
        checked = toBoolean(result, "checked")
        height = toInt(result, "height")
        alarm_name = toString(result, "alarm_name")
        alert_time = toLong(result, "alert_time")
        day_of_the_weeks = toInt(result, "day_of_the_weeks")
        repeat_type = toInt(result, "repeat_type")
        category_name = toString(result, "category_name")
        category_color = (toInt(result, "category_color").toLong() or 0xFF000000).toInt()
        secret = toBoolean(result, "secret")
        group_id = toInt(result, "group_id")

        // -1 means no time, and the field then keeps the Date() taken at construction; a missing
        // column gives the text "null", which is not "-1", so toDate is still called.
        if (result["from_time"].toString() != "-1") {
            from_time = toDate(result, "from_time")
        }
        if (result["to_time"].toString() != "-1") {
            to_time = toDate(result, "to_time")
        }
    }

    fun getAlarmDispName(context: Context): String {
        return if (alarm_name == "") context.getString(R.string.standard) else {
            // The name is looked up as a string resource of this package; getIdentifier returns 0
            // for an unknown name, and getString then throws Resources.NotFoundException.
            val resourceId = context.resources.getIdentifier(alarm_name, "string", context.packageName)
            context.getString(resourceId)
        }
    }

    companion object {

        /**
         * create todo items data access objects with result set
         */
        fun createDAOs(results: List<Map<String, Any>>): MutableList<TodoDAO> {
            val todos = ArrayList<TodoDAO>()
            for (result in results) {
                todos.add(TodoDAO(result))
            }
            return todos
        }
    }
}
