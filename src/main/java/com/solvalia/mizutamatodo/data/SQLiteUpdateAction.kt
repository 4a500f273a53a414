/*
 * Wraps an update as a function on a SQLiteDatabase: invoking it casts the held object to
 * ContentValues, turns every where argument into a string and stores the updated row count in
 * result.
 */
package com.solvalia.mizutamatodo.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlin.jvm.internal.Ref

internal class SQLiteUpdateAction(private val tempWhereArgs: Array<out Any>, private val result: Ref.IntRef, private val tableName: String, private val contentValues: Ref.ObjectRef<Any?>, private val whereClause: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(it: SQLiteDatabase) {
        result.element = it.update(tableName, contentValues.element as ContentValues, whereClause, tempWhereArgs.map { it.toString() }.toTypedArray())
    }
}
