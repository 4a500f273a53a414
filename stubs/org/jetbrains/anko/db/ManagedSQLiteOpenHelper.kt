// Stand-in for Anko SQLite's ManagedSQLiteOpenHelper (org.jetbrains.anko.db, not served by any
// registry here): a SQLiteOpenHelper whose use { } runs a block on the writable database and closes
// the helper when the last running block ends.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Open, with empty onCreate and onUpgrade, where Anko's class is abstract and leaves both to
 * subclasses.
 */
open class ManagedSQLiteOpenHelper(
        context: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory? = null,
        version: Int = 1
) : SQLiteOpenHelper(context, name, factory, version) {

    private var openCount = 0

    // Subclasses that keep a ready-made database need no schema of their own.
    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        val db = synchronized(this) {
            openCount++
            try {
                writableDatabase
            } catch (e: Throwable) {
                openCount--
                throw e
            }
        }
        try {
            return db.f()
        } finally {
            synchronized(this) {
                openCount--
                if (openCount == 0) {
                    close()
                }
            }
        }
    }
}
