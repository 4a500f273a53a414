package com.solvalia.mizutamatodo.data

/**
 * create system info data access object with result set
 */
class SystemInfoDAO(result: Map<String, Any>) {

    /**
     * Both fields are read from the row once, when the object is built.
     */
    var passcode: String = result.toString("passcode")
    var version: Int = result.toInt("version")

    companion object {
        fun createDAO(result: Map<String, Any>): SystemInfoDAO = SystemInfoDAO(result)
    }
}
