// Stand-in for Anko SQLite's row parsing (org.jetbrains.anko.db, not served by any registry here):
// Cursor.parseList reads every row into a map of column name to value.
package org.jetbrains.anko.db

import android.database.Cursor

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any?>): T
}

// Values keep the column's stored type: null, Long, Double, String or ByteArray. The cursor is
// closed afterwards.
fun <T> Cursor.parseList(parser: MapRowParser<T>): List<T> = use {
    val rows = ArrayList<T>(count)
    while (moveToNext()) {
        val columns = HashMap<String, Any?>(columnCount)
        for (i in 0 until columnCount) {
            columns[getColumnName(i)] = when (getType(i)) {
                Cursor.FIELD_TYPE_NULL -> null
                Cursor.FIELD_TYPE_INTEGER -> getLong(i)
                Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
                Cursor.FIELD_TYPE_BLOB -> getBlob(i)
                else -> getString(i)
            }
        }
        rows.add(parser.parseRow(columns))
    }
    rows
}
