/*
 * Wraps a raw query as a function on a SQLiteDatabase: invoking it casts args to a string array,
 * runs sql and stores the rows parsed with a Parser in result.
 */
package com.solvalia.mizutamatodo.data

import android.database.sqlite.SQLiteDatabase
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.parseList

internal class SQLiteSelectAction(private val sql: String, private val args: Ref.ObjectRef<Any?>, private val result: Ref.ObjectRef<Any?>) : (SQLiteDatabase) -> Unit {
    override fun invoke(it: SQLiteDatabase) {
        val cursor = it.rawQuery(sql, args.element as Array<String>?)
        result.element = cursor.parseList(Parser())
    }
}
