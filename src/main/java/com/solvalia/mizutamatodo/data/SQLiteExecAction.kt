/*
 * Runs its one SQL statement on the database it is invoked with.
 */
package com.solvalia.mizutamatodo.data

import android.database.sqlite.SQLiteDatabase

internal class SQLiteExecAction(private val sql: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(it: SQLiteDatabase) {
        it.execSQL(sql)
    }
}
