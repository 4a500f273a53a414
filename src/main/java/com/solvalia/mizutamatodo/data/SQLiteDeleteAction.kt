/*
 * Wraps a delete as a function on a SQLiteDatabase: invoking it turns every where argument into a
 * string and stores the deleted row count in result.
 */
package com.solvalia.mizutamatodo.data

import android.database.sqlite.SQLiteDatabase
import kotlin.jvm.internal.Ref

internal class SQLiteDeleteAction(private val tempWhereArgs: Array<out Any>, private val result: Ref.IntRef, private val tableName: String, private val whereClause: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(it: SQLiteDatabase) {
        result.element = it.delete(tableName, whereClause,
                tempWhereArgs.map { it.toString() }.toTypedArray())
    }
}
