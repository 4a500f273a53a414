/*
 * Holds no state: each broadcast it receives becomes one MainActivity start in a new task, and
 * MainActivity reads the extra to decide what to do.
 */
package com.solvalia.mizutamatodo.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.solvalia.mizutamatodo.data.Config

import jp.velrilio.mizutamatodo.MainActivity

/**
 * Registered for BOOT_COMPLETED. A reboot clears every AlarmManager alarm: this starts MainActivity
 * with the startup-receiver flag, which schedules them again and opens no screen.
 */
class StartupReceiver : BroadcastReceiver() {
    /**
     * The intent is never read, so any broadcast delivered here starts the app the same way.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val startApp = Intent(context!!, MainActivity::class.java)
        startApp.putExtra(Config.IntentKey.IS_FROM_STARTUP_RECEIVER.name, true)
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        startApp.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(startApp)
    }
}
