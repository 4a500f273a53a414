/*
 * Converts raw row values by key into typed values, with a default whenever a value is null.
 */
package com.solvalia.mizutamatodo.data

import java.util.Date

fun toLong(result: Map<String, Any?>, key: String): Long {
    return result[key]?.toString()?.toLong() ?: -1
}

fun toInt(result: Map<String, Any?>, key: String): Int {
    return result[key]?.toString()?.toInt() ?: -1
}

fun toString(result: Map<String, Any?>, key: String): String {
    return result[key]?.toString() ?: ""
}

fun toDate(result: Map<String, Any?>, key: String): Date {
    // A null value or the value "0" yields the current time, and otherwise the value is read as
    // epoch milliseconds.
    if (result[key] != null && result[key].toString() != "0") {
        val time = result[key].toString().toLong()
        return Date(time)
    }
    return Date()
}

fun toBoolean(result: Map<String, Any?>, key: String): Boolean {
    if(result[key] == null) {
        return false
    }
    // Only an integer 1 yields true, so a value of 2 gives false.
    return result[key].toString().toInt() == 1
}
