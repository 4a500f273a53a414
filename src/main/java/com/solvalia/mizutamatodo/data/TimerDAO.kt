package com.solvalia.mizutamatodo.data

import java.util.ArrayList
import java.util.Date

/**
 * create alarm data access object with result set
 */
class TimerDAO(result: Map<String, Any>) {

    var timer_id = toInt(result, "timer_id")
    var category_id: Int
    var todo_id: Int
    var alert_time: Date
    var repeat_type: Int
    var alarm_name: String
    var day_of_the_weeks: Int
    var todo_name: String

    /**
     * query result to TimerDAO
     */init {
        category_id = toInt(result, "category_id")
        todo_id = toInt(result, "todo_id")
        alert_time = toDate(result, "alert_time")
        repeat_type = toInt(result, "repeat_type")
        alarm_name = toString(result, "alarm_name")
        day_of_the_weeks = toInt(result, "day_of_the_weeks")
        todo_name = toString(result, "todo_name")
    }

    /**
     * test if dayOfTheWeek is included in day_of_the_weeks
     */
    fun contain(dayOfTheWeek: Config.DayOfTheWeek): Boolean {
        // Infix and binds tighter than >, so this tests whether the bits overlap: rawValue 4 with
        // day_of_the_weeks 5 gives 4, so true.
        return dayOfTheWeek.rawValue and day_of_the_weeks > 0
    }

    companion object {

        /**
         * create alarm data access objects with result set
         */
        fun createDAOs(results: List<Map<String, Any>>): List<TimerDAO> {
            // Keeps input order; an empty list gives an empty list.
            val timers = ArrayList<TimerDAO>()
            for (result in results) {
                timers.add(TimerDAO(result))
            }
            return timers
        }
    }
}
