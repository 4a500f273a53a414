/*
 * Sets up app-wide state when the process starts: it keeps the application context for static
 * access, moves the SQLite database to version 5 if it is older, and tracks foreground and
 * background by counting started activities. When that count rises from 0 to 1 it sets
 * isFromBackground and clears shown notifications; when it falls to 0 it sets Director.isLocked.
 */
package jp.velrilio.mizutamatodo

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil

class MizutamaTodoApplication : Application() {

    companion object {
        /**
         * Set to true on each return to the foreground; nothing in this file sets it back to
         * false.
         */
        var isFromBackground: Boolean = false
        /**
         * Assigned at the start of onCreate, so getContext must not be called before
         * Application.onCreate has run.
         */
        lateinit var _context: Context

        fun getContext(): Context {
            return _context
        }
    }

    override fun onCreate() {
        super.onCreate()
        _context = this

        // DBのバージョンが5未満なら5に更新する
        _context.also {
            SQLiteUtil(it).apply {
                if (getVersion() < 5) {
                    updateVersion(5)
                }
            }
        }

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Counts activities that have started and not yet stopped, leaving out the stops and
            // starts skipped during recreation.
            private var running: Int = 0
            // Set while a stopped activity is being recreated, as on rotation, so that neither its
            // stop nor its replacement's start counts as leaving or returning to the foreground.
            private var isRecreating = false

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                // The flag absorbs exactly one start: when activity A is rotated, its stop sees
                // isChangingConfigurations true, and the new A's start only clears the flag, so
                // running stays at 1.
                if (isRecreating) {
                    isRecreating = false
                    return
                }
                running++
                when {
                    running == 1 -> {
                        isFromBackground = true

                        // バックグランドから復帰した時に、表示中の通知はすべて削除する
                        (_context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).also {
                            it.cancelAll()
                        }

                        Log.d(">>>>", "RETURNED_TO_FOREGROUND")
                    }
                    running > 1 -> {
                        Log.d(">>>>", "FOREGROUND")
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                // Reassigned on every stop, so an ordinary stop also clears a flag left from an
                // earlier one.
                isRecreating = activity.isChangingConfigurations
                if (isRecreating) {
                    return
                }
                running--
                when (running) {
                    0 -> {

                        // バックグランドに移動したタイミングでロック状態にする
                        Director.isLocked = true

                        Log.d(">>>>", "BACKGROUND")
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }
}
