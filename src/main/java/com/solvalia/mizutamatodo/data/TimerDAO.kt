package com.solvalia.mizutamatodo.data

import java.util.ArrayList
import java.util.Date

/**
 * create alarm data access object with result set
 */
class TimerDAO(result: Map<String, Any>) {

    var timer_id = result.toInt("timer_id")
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
        category_id = result.toInt("category_id")
        todo_id = result.toInt("todo_id")
        alert_time = result.toDate("alert_time")
        repeat_type = result.toInt("repeat_type")
        alarm_name = result.toString("alarm_name")
        day_of_the_weeks = result.toInt("day_of_the_weeks")
        todo_name = result.toString("todo_name")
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
