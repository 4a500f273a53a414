/*
 * Schedules the app's to-do reminders with AlarmManager, each alarm delivering a broadcast to
 * AlarmBroadcastReceiver. update cancels the alarms of the previous run, reads the timer rows, and
 * has setNotification schedule each one starting at the next free request code. setNotification
 * returns how many codes it used, so codes stay contiguous from 0, and the highest one is stored
 * through Director for the next cancel pass. getPendingIntent builds every broadcast
 * PendingIntent, for scheduling and cancelling alike, and setNotificationChannel creates the
 * channel the receiver posts to.
 */
package com.solvalia.mizutamatodo.util

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Config.DayOfTheWeek
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQL
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.data.TimerDAO

import java.util.Calendar
import java.util.Date

import jp.velrilio.mizutamatodo.R
import jp.velrilio.mizutamatodo.util.CommonUtil

class PushNotificationUtil(context: Context) {
    /**
     * Context used for system services, the app name string and every PendingIntent.
     */
    val _context: Context = context

    companion object {
        /**
         * Extra keys shared with AlarmBroadcastReceiver, which reads all of them except the sound
         * name.
         */
        val INTENT_KEY_NOTIFICATION_ID = "INTENT_KEY_NOTIFICATION_ID"
        val INTENT_KEY_NOTIFICATION_CATEGORY_ID = "INTENT_KEY_NOTIFICATION_CATEGORY_ID"
        val INTENT_KEY_NOTIFICATION_TODO_ID = "INTENT_KEY_NOTIFICATION_TODO_ID"
        val INTENT_KEY_NOTIFICATION_TITLE = "INTENT_KEY_NOTIFICATION_TITLE"
        val INTENT_KEY_NOTIFICATION_MESSAGE = "INTENT_KEY_NOTIFICATION_MESSAGE"
        // 通知音
        val INTENT_KEY_NOTIFICATION_SOUNDNAME = "INTENT_KEY_NOTIFICATION_SOUNDNAME"
        /**
         * Notification channel id; the receiver builds its notifications on the same id.
         */
        val CHANNEL_ID = "localpush"
    }
    val sqliteUtil = SQLiteUtil(context)

    /**
     * 通知設定を更新する
     */
    fun update() {
        // Running total of request codes used so far, which is also the first code handed to the
        // next setNotification call.
        var maxCount = 0
        val alarmManager =
            _context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // 前回設定したアラームを解除する
        if (Director.getMaxAlarmManagerRequestCode() != -1 && Director.getMaxAlarmManagerRequestCode() >= 0) {
            // CancelもPendingIntentのコードを合わせないとキャンセルできない
            for (i in 0..Director.getMaxAlarmManagerRequestCode()) {
                // A PendingIntent built with no extras still matches the scheduled one, because
                // matching compares request code and the intent's component, action and data but
                // not extras; so every code from 0 up to the stored maximum is rebuilt to cancel
                // it.
                alarmManager.cancel(getPendingIntent(_context, i))
                Log.d(">>>>","タイマー解除 #$i")
            }
        }

        // Rows are whatever GET_TIMER_LIST returns for the current time string.
        val items = TimerDAO.createDAOs(sqliteUtil.select(SQL.GET_TIMER_LIST, arrayOf(CommonUtil.currentTime())))
        if (items.size > 0) {
            for (i in items.indices) {
                val e = items[i]

                // Example: a weekly item with three days selected gets codes 0, 1, 2 and returns
                // 3, so the next item starts at 3; an item that schedules nothing returns 0 and
                // uses no code.
                maxCount += setNotification(maxCount, e.category_id, e.todo_id, e.alert_time, e.todo_name,
                    e.alarm_name, e.repeat_type, e.day_of_the_weeks)
            }
        }

        // With no alarm set maxCount is 0 and -1 is stored, so the next update skips the cancel
        // loop.
        Director.setMaxAlarmManagerRequestCode(maxCount - 1)
    }

    /**
     * プッシュ通知を設定する
     *
     * @param requestCode 先頭のリクエストコード
     * @param body 通知内容
     * @return 通知の設定数
     */
    fun setNotification(requestCode: Int,
                        categoryId: Int,
                        todoId: Int,
                        alertTime: Date,
                        body: String,
                        alarmName: String,
                        repeatType: Int,
                        dayOfTheWeek: Int
    ): Int {

        // One-shot alarms use the full alertTime; daily and weekly repeats use only its hour and
        // minute, and monthly ones its day of month plus hour and minute.
        val alertCalendar = Calendar.getInstance()
        alertCalendar.time = alertTime
        // アラーム計算用に秒/ミリ秒を0固定にしておく
        alertCalendar.set(Calendar.SECOND, 0)
        alertCalendar.set(Calendar.MILLISECOND, 0)

        var dayOfMonth = alertCalendar.get(Calendar.DAY_OF_MONTH)
        var hourOfDay = alertCalendar.get(Calendar.HOUR_OF_DAY)
        var minute = alertCalendar.get(Calendar.MINUTE)

        // AlarmBroadcastReceiverへ渡すパラメーター
        val lstIntentExtras: Array<kotlin.Pair<String,Any>> = arrayOf(
            Pair(INTENT_KEY_NOTIFICATION_MESSAGE, body),
            Pair(INTENT_KEY_NOTIFICATION_CATEGORY_ID, categoryId),
            Pair(INTENT_KEY_NOTIFICATION_TODO_ID, todoId),
            Pair(INTENT_KEY_NOTIFICATION_TITLE, _context.getString(R.string.app_name)),
            Pair(INTENT_KEY_NOTIFICATION_ID, requestCode),
            Pair(INTENT_KEY_NOTIFICATION_SOUNDNAME, alarmName)
        )

        val alarmManager = _context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        when(repeatType) {
            Config.REPEAT_TYPE.NON.rawValue -> {
                val now = Date()
                // 通知設定が完全に過去の場合は設定しない
                if (alertCalendar.timeInMillis <= now.time) return 0
                val pendingIntent: PendingIntent = getPendingIntent(_context,
                    requestCode,
                    lstIntentExtras)
                // setExactAndAllowWhileIdle fires even in Doze; the method then falls through to
                // return 1, one code used.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    alertCalendar.timeInMillis,
                    pendingIntent
                )
            }
            Config.REPEAT_TYPE.DAILY.rawValue -> {

                // Example: alert 08:30 and now 09:00 makes the first run 08:30 tomorrow; at 08:00
                // it is 08:30 today.
                val baseTargetCalendar = Calendar.getInstance()
                baseTargetCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                baseTargetCalendar.set(Calendar.MINUTE, minute)
                baseTargetCalendar.set(Calendar.SECOND, 0)
                baseTargetCalendar.set(Calendar.MILLISECOND, 0)
                val now = Date()

                // 現在時刻を通り越している場合は次の日にする
                if (baseTargetCalendar.timeInMillis < now.time) {
                    baseTargetCalendar.add(Calendar.DATE, 1)
                }

                val pendingIntent: PendingIntent = getPendingIntent(_context,
                    requestCode,
                    lstIntentExtras)
                // On API 19+ repeating alarms are inexact.
                alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    baseTargetCalendar.timeInMillis,
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent
                )
            }
            Config.REPEAT_TYPE.WEEKLY.rawValue -> {
                var setCount = 0

                // weekNo 1 to 7 follows Calendar's SUNDAY to SATURDAY numbering; infix and binds
                // tighter than >, so each test checks one bit of dayOfTheWeek, and each set bit
                // gets its own alarm.
                for (weekNo in listOf(1,2,3,4,5,6,7)) {
                    val settingInitial = Calendar.getInstance()
                    settingInitial.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    settingInitial.set(Calendar.MINUTE, minute)
                    settingInitial.set(Calendar.SECOND, 0)
                    settingInitial.set(Calendar.MILLISECOND, 0)
                    var alarmFlag = false // アラームのフラグ

                    if (weekNo == 1 && dayOfTheWeek and DayOfTheWeek.Sunday.rawValue > 0) {
                        // Setting DAY_OF_WEEK moves to that day within the current week, which may
                        // already be past.
                        settingInitial.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                        alarmFlag = true
                    } else if (weekNo == 2 && dayOfTheWeek and DayOfTheWeek.Monday.rawValue > 0) {
                        settingInitial.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                        alarmFlag = true
                    } else if (weekNo == 3 && dayOfTheWeek and DayOfTheWeek.Tuesday.rawValue > 0) {
                        settingInitial.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY)
                        alarmFlag = true
                    } else if (weekNo == 4 && dayOfTheWeek and DayOfTheWeek.Wednesday.rawValue > 0) {
                        settingInitial.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY)
                        alarmFlag = true
                    } else if (weekNo == 5 && dayOfTheWeek and DayOfTheWeek.Thursday.rawValue > 0) {
                        settingInitial.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY)
                        alarmFlag = true
                    } else if (weekNo == 6 && dayOfTheWeek and DayOfTheWeek.Friday.rawValue > 0) {
                        settingInitial.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY)
                        alarmFlag = true
                    } else if (weekNo == 7 && dayOfTheWeek and DayOfTheWeek.Saturday.rawValue > 0) {
                        settingInitial.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
                        alarmFlag = true
                    }
                    if (alarmFlag == true) {
                        // Example: on Wednesday at 10:00 a Monday 09:00 alarm first resolves to
                        // this week's Monday, which is past, so 7 days are added to reach next
                        // Monday; the Calendar rolls a date past month end into the next month.
                        if (settingInitial.timeInMillis < Date().time) {
                            Log.d("date",
                                "${settingInitial.get(Calendar.YEAR)}/${settingInitial.get(Calendar.MONTH) + 1}/${settingInitial.get(Calendar.DATE)}/${settingInitial.get(Calendar.HOUR_OF_DAY)}:${settingInitial.get(Calendar.MINUTE)}")
                            val c = Calendar.getInstance()
                            Log.d("date2",
                                "${c.get(Calendar.YEAR)}/${c.get(Calendar.MONTH) + 1}/${c.get(Calendar.DATE)}/${c.get(Calendar.HOUR_OF_DAY)}:${c.get(Calendar.MINUTE)}")
                            settingInitial.set(Calendar.DATE, settingInitial.get(Calendar.DATE) + 7)
                        }

                        val pendingIntent: PendingIntent = getPendingIntent(
                            _context,
                            requestCode + setCount,
                            lstIntentExtras
                        )
                        alarmManager.setRepeating(
                            AlarmManager.RTC_WAKEUP,
                            settingInitial.timeInMillis,
                            1000 * 60 * 60 * 24 * 7, // 1weekly
                            pendingIntent
                        )
                        setCount++
                    }

                }

                // Returns 0 when no day bit is set, so no code is used.
                return setCount
            }
            Config.REPEAT_TYPE.MONTHLY.rawValue -> {

                var setCount = 0
                // 12か月分処理する
                for (monthOffset in 0..11) {
                    val calendar = Calendar.getInstance()
                    // targetMonth can reach 22; the lenient Calendar rolls months past 11 into the
                    // next year, which is why the check below compares with targetMonth % 12.
                    val targetMonth = calendar.get(Calendar.MONTH) + monthOffset
                    calendar.set(Calendar.MONTH, targetMonth)
                    // Example: dayOfMonth 31 in a 30-day target month overflows to the 1st of the
                    // month after, so the month no longer equals targetMonth % 12 and that month
                    // is skipped.
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    calendar.set(Calendar.MINUTE, minute)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)

                    // 作成したタイマーの月末日がおかしい場合には不正と判断して通知しない
                    if (calendar.get(Calendar.MONTH) != (targetMonth % 12)) continue
                    // すでに通り過ぎてしまっている場合はセットしない
                    if (calendar.timeInMillis > Date().time) {
                        val pendingIntent: PendingIntent = getPendingIntent(_context, requestCode + setCount, lstIntentExtras)
                        // Unlike the one-shot case, setExact alarms may be deferred while the
                        // device is in Doze.
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                        // 予約できた実数をカウント
                        setCount++
                    }
                }
                // Counts only alarms actually set, so skipped or past months use no code.
                return setCount
            }
            else -> { return 0 }
        }
        // Reached only by the one-shot and daily cases, each of which uses a single code.
        return 1
    }
    /**
     * @param soundName 未使用（常にデフォルトの通知音を使う）
     */
    public fun setNotificationChannel(soundName:String){
        // 通知設定はAPI26から
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // プッシュ通知音の設定
            val name = "alarm"
            // High importance lets notifications on this channel appear as heads-up notifications.
            val importance = NotificationManager.IMPORTANCE_HIGH
            // デフォルトの音
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mChannel.enableVibration(true)
            mChannel.enableLights(true)
            // Default notification tone with no audio attributes; once the channel exists the
            // system keeps its settings and ignores later changes to these values.
            mChannel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                null
            )
            mChannel.setShowBadge(false)
            val notificationManager = _context.getSystemService(NotificationManager::class.java)
            // Creating a channel whose id already exists doesn't reset it, so this can run before
            // every notification without changing the channel.
            notificationManager.createNotificationChannel(mChannel)
        }
    }
    /**
     * The same component and request code give the same PendingIntent, so update can pass an empty
     * array to cancel, and FLAG_UPDATE_CURRENT replaces the stored extras when a code is scheduled
     * again.
     */
    fun getPendingIntent(context: Context, requestCode: Int, intentExtras: Array<kotlin.Pair<String,Any>> = arrayOf()): PendingIntent {
        val intent = Intent(context, AlarmBroadcastReceiver::class.java).apply {
            for (extra in intentExtras) {
                // Only String and Int extras are set, Ints going through toString and back; other
                // types are logged and dropped, and the receiver then uses its defaults for them.
                if (extra.second is String) {
                    this.putExtra(extra.first, extra.second.toString())
                } else if (extra.second is Int) {
                    this.putExtra(extra.first, (extra.second.toString()).toInt())
                } else {
                    Log.d(">>>>>", "intentへのデータセットが無視されました")
                }
            }
        }
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return pendingIntent
    }

}
