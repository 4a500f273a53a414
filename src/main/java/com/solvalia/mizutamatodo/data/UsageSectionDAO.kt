/*
 * Pairs a read-only section title with its list of usage rows.
 */
package com.solvalia.mizutamatodo.data

class UsageSectionDAO(val sectionTitle: String, val rows: List<UsageRowDAO>)
