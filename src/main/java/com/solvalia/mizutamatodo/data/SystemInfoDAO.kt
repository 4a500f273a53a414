package com.solvalia.mizutamatodo.data

/**
 * create system info data access object with result set
 */
class SystemInfoDAO(result: Map<String, Any>) {

    /**
     * Both fields are read from the row once, when the object is built.
     */
    var passcode: String = toString(result, "passcode")
    var version: Int = toInt(result, "version")

    companion object {
        fun createDAO(result: Map<String, Any>): SystemInfoDAO = SystemInfoDAO(result)
    }
}
