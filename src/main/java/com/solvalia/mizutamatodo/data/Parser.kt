/*
 * The unchecked cast returns each row's map unchanged, so null column values pass through.
 */
package com.solvalia.mizutamatodo.data

import org.jetbrains.anko.db.MapRowParser

class Parser: MapRowParser<Map<String, Any>> {
    override fun parseRow(columns: Map<String, Any?>): Map<String, Any> {
        @Suppress("UNCHECKED_CAST")
        return (columns as Map<String, Any>)
    }
}
