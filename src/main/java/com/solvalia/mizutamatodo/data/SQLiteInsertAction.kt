/*
 * Wraps an insert as a function on a SQLiteDatabase: invoking it casts the held object to
 * ContentValues and stores the new row id in result.
 */
package com.solvalia.mizutamatodo.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlin.jvm.internal.Ref

internal class SQLiteInsertAction(private val result: Ref.LongRef, private val tableName: String, private val contentValues: Ref.ObjectRef<Any?>) : (SQLiteDatabase) -> Unit {
    override fun invoke(it: SQLiteDatabase) {
        result.element = it.insert(tableName, "", contentValues.element as ContentValues)
    }
}
