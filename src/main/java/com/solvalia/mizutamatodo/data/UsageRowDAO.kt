package com.solvalia.mizutamatodo.data

/************
 * usage view
 */
class UsageRowDAO(val title: String, val articleID: Int)
