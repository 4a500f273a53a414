/*
 * One summary row: its icon resource, title string resource and count.
 */
package jp.velrilio.mizutamatodo

class SummaryDAO (
    val iconRes: Int,
    val titleRes: Int,
    val num: Int
)
