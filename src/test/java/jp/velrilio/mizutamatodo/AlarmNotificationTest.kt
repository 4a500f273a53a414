package jp.velrilio.mizutamatodo

import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Config.IntentKey
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.PushNotificationUtil
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class AlarmNotificationTest {

    /**
     * These are getters, so every use reads the current application, and db builds a fresh
     * SQLiteUtil each time.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = SQLiteUtil(app)
    private val alarms: ShadowAlarmManager get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val color = Config.getColor(3)

    /**
     * Runs the tasks posted to the main looper so far, such as dialogs shown and list rows bound.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // A category with one todo, optionally with a timer; answers the todo's id.
    private fun todo(name: String = "Buy milk", at: Long = 0, repeat: Int = 0, days: Int = 0): Int {
        db.insertCategory("Home", 1, color, false, false, -1)
        db.insertTodoName(name, db.groupCategoryIDs(-1)[0].category_id, color)
        val id = db.getMaxTodoId()
        if (at > 0) db.registTimer(id, at, repeat, days, "")
        return id
    }

    /**
     * The fields are year, Calendar month (0-based), day, hour and minute; seconds and
     * milliseconds are zero. For example, time(2031, 2, 4, 7, 5) is 4 March 2031 at 07:05 in the
     * default zone.
     */
    private fun time(vararg f: Int): Long = Calendar.getInstance().apply {
        set(f[0], f[1], f[2], f[3], f[4], 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun editController(id: Int) = Robolectric.buildActivity(TodoEditActivity::class.java,
        Intent(app, TodoEditActivity::class.java).putExtra(IntentKey.TODO_ID.name, id)
            .putExtra(IntentKey.CATEGORY_ID.name, db.todoData(id).category_id)).setup()

    private fun editScreen(id: Int) = editController(id).get()

    // Set or Off on the alarm screen, back on the edit screen as Android returns to it.
    private fun alarmResult(edit: org.robolectric.android.controller.ActivityController<TodoEditActivity>, button: Int) {
        val (intent, alarm) = open(edit.get(), AlarmActivity::class.java, R.id.alarmBtn)
        edit.pause()
        alarm.findViewById<View>(button).performClick()
        shadowOf(edit.get()).receiveResult(intent, Activity.RESULT_OK, shadowOf(alarm).resultIntent)
        edit.resume()
    }

    /**
     * Fails unless the click started cls for a result. The new screen is built from that same
     * intent, so its extras carry over.
     */
    private fun <T : Activity> open(from: Activity, cls: Class<T>, click: Int): Pair<Intent, T> {
        from.findViewById<View>(click).performClick()
        idle()
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Month 2 is March, so the stored time shows as "3/4/2031" in the default English locale, with
     * a 12-hour time.
     */
    @Test
    fun alarmButtonOpensAlarmScreenInTodoColourAndPickersSetDateAndTime() {
        val id = todo(at = time(2031, 2, 4, 7, 5))
        val alarm = open(editScreen(id), AlarmActivity::class.java, R.id.alarmBtn).second
        assertEquals(db.todoData(id).color, (alarm.findViewById<View>(R.id.alarmLayout).background as ColorDrawable).color)
        assertEquals("3/4/2031", text(alarm, R.id.alarmDateBtn))
        assertEquals("7:05 am", text(alarm, R.id.alarmTimeBtn))

        alarm.findViewById<View>(R.id.alarmDateBtn).performClick()
        idle()
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are 0-based, so (2032, 0, 9) is 9 January, shown as "1/9/2032".
        datePicker.updateDate(2032, 0, 9)
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("1/9/2032", text(alarm, R.id.alarmDateBtn))

        alarm.findViewById<View>(R.id.alarmTimeBtn).performClick()
        idle()
        val timePicker = ShadowDialog.getLatestDialog() as TimePickerDialog
        assertFalse(shadowOf(timePicker).is24HourView)
        timePicker.updateTime(18, 30)
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("6:30 pm", text(alarm, R.id.alarmTimeBtn))
    }

    @Test
    @RoboConfig(qualifiers = "ja")
    fun todoWithoutAlarmOpensAtNowAndJapaneseUsesTwentyFourHourPicker() {
        val alarm = open(editScreen(todo()), AlarmActivity::class.java, R.id.alarmBtn).second
        val now = Calendar.getInstance()
        assertEquals("${now.get(Calendar.YEAR)}年${now.get(Calendar.MONTH) + 1}月${now.get(Calendar.DATE)}日", text(alarm, R.id.alarmDateBtn))
        alarm.findViewById<View>(R.id.alarmTimeBtn).performClick()
        idle()
        assertTrue(shadowOf(ShadowDialog.getLatestDialog() as TimePickerDialog).is24HourView)
    }

    /**
     * The result goes back up the chain: week screen to repeat-type screen, which then finishes,
     * and from there to the alarm screen, which labels the chosen days.
     */
    @Test
    fun weeklyRepeatWithChosenDaysIsLabelledOnAlarmScreen() {
        val alarm = open(editScreen(todo()), AlarmActivity::class.java, R.id.alarmBtn).second
        val (typeIntent, type) = open(alarm, AlarmRepeatTypeActivity::class.java, R.id.alarmRepeatBtn)
        val (weekIntent, week) = open(type, AlarmRepeatWeekActivity::class.java, R.id.alarmRepeatTypeWeekly)
        val list = week.findViewById<ListView>(R.id.weekList)
        // Rows 1 and 5 are Monday and Friday, as the switch states checked in the next test show.
        list.getChildAt(1).findViewById<Switch>(R.id.weekSwitch).performClick()
        list.getChildAt(5).findViewById<Switch>(R.id.weekSwitch).performClick()
        // The list binds its rows again on its next layout; the chosen days stay.
        (list.adapter as WeekAdapter).notifyDataSetChanged()
        // Idling the looper for 100 ms lets the pending layout pass bind the rows again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertTrue(list.getChildAt(1).findViewById<Switch>(R.id.weekSwitch).isChecked)
        week.findViewById<View>(R.id.setBtn).performClick()

        shadowOf(type).receiveResult(weekIntent, Activity.RESULT_OK, shadowOf(week).resultIntent)
        assertTrue(type.isFinishing)
        shadowOf(alarm).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(type).resultIntent)
        assertEquals("Weekly (Mon,Fri)", text(alarm, R.id.alarmRepeatBtn))
    }

    @Test
    fun repeatScreensReturnTypesAndWeekScreenChecksItsDays() {
        // Each screen gets its own copy of the start intent. Weekly is left out of the loop
        // because it opens the week screen instead of finishing.
        val start = Intent(app, AlarmRepeatTypeActivity::class.java)
        for ((button, type) in listOf(R.id.alarmRepeatTypeNon to Config.REPEAT_TYPE.NON,
                R.id.alarmRepeatTypeDaily to Config.REPEAT_TYPE.DAILY, R.id.alarmRepeatTypeMonthly to Config.REPEAT_TYPE.MONTHLY)) {
            val screen = Robolectric.buildActivity(AlarmRepeatTypeActivity::class.java, Intent(start)).setup().get()
            screen.findViewById<View>(button).performClick()
            assertTrue(screen.isFinishing)
            assertEquals(type.rawValue, shadowOf(screen).resultIntent.getIntExtra(IntentKey.REPEAT_TYPE.name, -1))
        }

        // The switches start from the chosen days; unchecking both leaves none, and Set refuses.
        val monFri = Config.DayOfTheWeek.Monday.rawValue + Config.DayOfTheWeek.Friday.rawValue
        val week = Robolectric.buildActivity(AlarmRepeatWeekActivity::class.java,
            Intent(app, AlarmRepeatWeekActivity::class.java).putExtra(IntentKey.CHOSEN_WEEKS.name, monFri)).setup().get()
        idle()
        val list = week.findViewById<ListView>(R.id.weekList)
        val switches = (0..6).map { list.getChildAt(it).findViewById<Switch>(R.id.weekSwitch) }
        // The rows run from Sunday, so the Monday and Friday rows at positions 1 and 5 start
        // checked.
        assertEquals(listOf(false, true, false, false, false, true, false), switches.map { it.isChecked })
        switches[1].performClick()
        switches[5].performClick()
        week.findViewById<View>(R.id.setBtn).performClick()
        idle()
        // With no day chosen, Set keeps the screen open and shows a dialog instead.
        assertFalse(week.isFinishing)
        assertNotNull(ShadowDialog.getLatestDialog())

        // All seven days come back as daily.
        switches.forEach { it.performClick() }
        week.findViewById<View>(R.id.setBtn).performClick()
        // A fresh repeat-type screen gets the week screen's result; all seven days come back as
        // DAILY, not WEEKLY.
        val type = Robolectric.buildActivity(AlarmRepeatTypeActivity::class.java, Intent(start)).setup().get()
        type.findViewById<View>(R.id.alarmRepeatTypeWeekly).performClick()
        val weekIntent = shadowOf(type).nextStartedActivityForResult.intent
        shadowOf(type).receiveResult(weekIntent, Activity.RESULT_OK, shadowOf(week).resultIntent)
        assertEquals(Config.REPEAT_TYPE.DAILY.rawValue, shadowOf(type).resultIntent.getIntExtra(IntentKey.REPEAT_TYPE.name, -1))
    }

    @Test
    fun setAlarmIsShownSavedAndScheduledAndOffDeletesIt() {
        // The seconds and milliseconds of now are kept, so the saved alert_time is compared to the
        // second, not the minute.
        val at = Calendar.getInstance().apply { add(Calendar.DATE, 2); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 15) }
        val id = todo(at = at.timeInMillis)
        var controller = editController(id)
        var edit = controller.get()
        alarmResult(controller, R.id.alarmSetBtn)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.alarmTimeText).visibility)
        assertTrue(text(edit, R.id.alarmTimeText).endsWith("9:15 AM"))

        edit.findViewById<TextView>(R.id.todoNameText).append("\n")
        assertTrue(edit.isFinishing)
        assertEquals(at.timeInMillis / 1000, db.todoData(id).alert_time / 1000)
        assertEquals(1, alarms.scheduledAlarms.size)

        controller = editController(id)
        edit = controller.get()
        // Off hides the alarm time, and saving stores 0 and leaves no alarm scheduled.
        alarmResult(controller, R.id.alarmOffBtn)
        assertEquals(View.INVISIBLE, edit.findViewById<View>(R.id.alarmTimeText).visibility)
        edit.findViewById<TextView>(R.id.todoNameText).append("\n")
        assertTrue(edit.isFinishing)
        assertEquals(0L, db.todoData(id).alert_time)
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun updateSchedulesEachRepeatTypeAndCancelsWhatItSetBefore() {
        val now = System.currentTimeMillis()
        val ahead = now + 3 * 3600_000L
        todo("once", ahead)
        todo("past", now - 3600_000L)
        todo("daily", now - 3600_000L, Config.REPEAT_TYPE.DAILY.rawValue)
        todo("weekly", now, Config.REPEAT_TYPE.WEEKLY.rawValue, Config.DayOfTheWeek.Monday.rawValue + Config.DayOfTheWeek.Friday.rawValue)
        val monthlyAt = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 28); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }
        todo("monthly", monthlyAt.timeInMillis, Config.REPEAT_TYPE.MONTHLY.rawValue)
        val months = if (monthlyAt.timeInMillis / 60000 * 60000 > now) 12 else 11

        PushNotificationUtil(app).update()
        val set = alarms.scheduledAlarms
        // One for the future one-off, none for the past one-off, one daily, two weekly (Monday and
        // Friday) and the monthly ones: 16 or 15 in all.
        assertEquals(1 + 1 + 2 + months, set.size)
        // Request codes run from 0 upward, so the highest equals the count minus one.
        assertEquals(set.size - 1, Director.getMaxAlarmManagerRequestCode())
        val byName = set.groupBy { shadowOf(it.operation).savedIntent.getStringExtra(PushNotificationUtil.INTENT_KEY_NOTIFICATION_MESSAGE) }
        assertNull(byName["past"])
        // Trigger times are cut to the whole minute, a one-off has interval 0, and it may fire
        // while the device idles.
        byName.getValue("once").single().let { assertEquals(ahead / 60000 * 60000, it.triggerAtTime); assertEquals(0L, it.interval); assertTrue(it.allowWhileIdle) }
        // A daily alarm whose time of day has already passed is still set within the next 24
        // hours.
        byName.getValue("daily").single().let { assertEquals(86400_000L, it.interval); assertTrue(it.triggerAtTime in now..now + 86400_000L) }
        val weekly = byName.getValue("weekly")
        assertTrue(weekly.all { it.interval == 7 * 86400_000L && it.triggerAtTime in now..now + 7 * 86400_000L })
        assertEquals(setOf(Calendar.MONDAY, Calendar.FRIDAY), weekly.map { Calendar.getInstance().apply { timeInMillis = it.triggerAtTime }.get(Calendar.DAY_OF_WEEK) }.toSet())
        val monthly = byName.getValue("monthly").map { Calendar.getInstance().apply { timeInMillis = it.triggerAtTime } }
        assertTrue(monthly.all { it.get(Calendar.DAY_OF_MONTH) == 28 && it.timeInMillis > now })
        // Counting distinct year * 12 + month values shows that no month gets two alarms; December
        // 2030, for example, is 2030 * 12 + 11.
        assertEquals(months, monthly.map { it.get(Calendar.YEAR) * 12 + it.get(Calendar.MONTH) }.toSet().size)

        for (t in db.groupCategoryIDs(-1)) db.logicalDeleteCategoryAndTodo(t.category_id)
        PushNotificationUtil(app).update()
        assertEquals(0, alarms.scheduledAlarms.size)
        assertEquals(-1, Director.getMaxAlarmManagerRequestCode())
    }

    @Test
    fun firedAlarmPostsNotificationThatOpensTodoHighlighted() {
        val id = todo("Call the vet", System.currentTimeMillis() + 60_000L)
        todo("Feed the cat", System.currentTimeMillis() + 120_000L)
        PushNotificationUtil(app).update()
        // The later notification must leave the earlier one's todo as it was.
        alarms.scheduledAlarms.sortedBy { it.triggerAtTime }.forEach { alarms.fireAlarm(it) }
        idle()

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals(2, manager.allNotifications.size)
        val posted = manager.allNotifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == "Call the vet" }
        assertEquals(PushNotificationUtil.CHANNEL_ID, posted.channelId)
        assertNotNull((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel("localpush"))
        assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Call the vet", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(TodoActivity::class.java.name, open.component!!.className)
        val todos = Robolectric.buildActivity(TodoActivity::class.java, open).setup().get()
        idle()
        val row = todos.findViewById<RecyclerView>(R.id.todoListView).findViewHolderForAdapterPosition(0) as TodoViewHolder
        assertEquals(0xF2FDEDDE.toInt(), (row.foregroundView.background as ColorDrawable).color)
        assertEquals(id, open.getIntExtra(IntentKey.SUMMARY_TOOD_ID.name, -1))
    }

    @Test
    fun bootSchedulesTheAlarmsAgainAndOpensNoScreen() {
        // The broadcast reaches StartupReceiver, whose MainActivity start reschedules the one
        // alarm, opens nothing and finishes.
        todo(at = System.currentTimeMillis() + 3600_000L)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(main.isFinishing)
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun appRaisesOldDatabaseClearsNotificationsOnReturnAndLocksWhenLeft() {
        // Setting the stored version to 3 and running onCreate again raises the database to 5.
        db.updateVersion(3)
        (app as MizutamaTodoApplication).onCreate()
        assertEquals(5, db.getVersion())

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel must exist before a notification is posted to CHANNEL_ID.
        PushNotificationUtil(app).setNotificationChannel("")
        manager.notify(7, Notification.Builder(app, PushNotificationUtil.CHANNEL_ID).setSmallIcon(R.mipmap.push_small_icon).build())
        Director.isLocked = false
        // Bringing a screen up clears the posted notifications and leaves the app unlocked.
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup()
        assertEquals(0, shadowOf(manager).allNotifications.size)
        assertFalse(Director.isLocked)
        // Turning the device recreates the screen without leaving the app.
        manager.notify(8, Notification.Builder(app, PushNotificationUtil.CHANNEL_ID).setSmallIcon(R.mipmap.push_small_icon).build())
        screen.recreate()
        assertFalse(Director.isLocked)
        assertEquals(1, shadowOf(manager).allNotifications.size)
        // Pausing and stopping the screen without recreating it locks the app.
        screen.pause().stop()
        assertTrue(Director.isLocked)
    }

    @Test
    fun soundScreenListsNamesPreviewsAndReturnsTappedSound() {
        // Every source reports 1000 ms, so idling for 2 s lets a preview play to its end.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val screen = Robolectric.buildActivity(AlarmSoundActivity::class.java, Intent(app, AlarmSoundActivity::class.java)).setup().get()
        idle()
        val list = screen.findViewById<ListView>(R.id.soundList)
        assertEquals(app.getString(R.string.opening), list.getChildAt(1).findViewById<TextView>(R.id.soundNameText).text.toString())

        val adapter = list.adapter as SoundAdapter
        val play = { row: Int -> list.getChildAt(row).findViewById<View>(R.id.playSoundBtn).performClick() }
        play(1)
        val first = adapter.mediaPlayer!!
        assertTrue(first.isPlaying)
        // Another sound, a second tap and the end of a sound each release the player they leave.
        play(2)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        val second = adapter.mediaPlayer!!
        play(2)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).state)
        // A second tap on the playing row stops it and leaves no player at all.
        assertNull(adapter.mediaPlayer)
        play(1)
        val third = adapter.mediaPlayer!!
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(third).state)

        // Tapping a row (not its play button) finishes the screen with that sound's name, here
        // "opening" for row 1.
        shadowOf(list).performItemClick(1)
        assertTrue(screen.isFinishing)
        assertEquals("opening", shadowOf(screen).resultIntent.getStringExtra(IntentKey.ALARM_NAME.name))
    }
}
