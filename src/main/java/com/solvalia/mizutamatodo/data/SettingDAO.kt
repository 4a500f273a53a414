/*
 * Holds two mutable resource ids, one for an icon and one for a title.
 */
package com.solvalia.mizutamatodo.data

class SettingDAO(
        var iconRes: Int,
        var titleRes: Int
)
