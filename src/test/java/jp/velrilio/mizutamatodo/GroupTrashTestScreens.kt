package jp.velrilio.mizutamatodo

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Screen walking for the group, trash, search and summary tests: screens are started as Android
 * would start them, the one underneath pauses, and a finished screen's result goes back to it.
 */
abstract class GroupTrashTestScreens {

    /**
     * A getter, so each use builds a new SQLiteUtil over the test's application rather than
     * keeping one instance.
     */
    val db get() = SQLiteUtil(RuntimeEnvironment.getApplication())
    /**
     * Filled only by launch; back and resume use !! on it, so a screen not started through launch
     * fails there.
     */
    private val screens = HashMap<Activity, ActivityController<out Activity>>()

    @Before
    fun unlock() {
        Director.isLocked = false
    }

    @After
    fun relock() {
        Director.isLocked = true
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        // setup() takes the screen through create, start and resume, and idle then runs whatever
        // those steps posted to the main looper.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        screens[controller.get()] = controller
        idle()
        return controller.get()
    }

    fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        // Takes the intent the current screen asked Android to start and checks its class, so a
        // wrong navigation fails here rather than later.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        // The current screen pauses before the next one is built, matching Android's order.
        screens[from]?.pause()
        // Launching with the captured intent keeps its extras.
        return launch(cls, next)
    }

    fun back(from: Activity, to: Activity) {
        // The screen must have called finish, or it has no result to hand back.
        assertEquals(true, from.isFinishing)
        // Hands the finishing screen's result code and data to the screen below, passing the
        // intent the finished screen was started with.
        shadowOf(to).receiveResult(screens[from]!!.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        resume(to)
    }

    fun resume(screen: Activity) {
        screens[screen]!!.resume()
        idle()
    }

    fun dialogButton(which: Int) {
        // Idle first so a dialog posted by the last click is showing before it is looked up.
        idle()
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(true, dialog.isShowing)
        dialog.getButton(which).performClick()
        idle()
    }

    fun confirm() = dialogButton(DialogInterface.BUTTON_POSITIVE)

    // Back on the showing dialog, which leaves it without any of its buttons.
    fun backOutOfDialog() {
        idle()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).onBackPressed()
        idle()
    }

    fun row(list: RecyclerView, i: Int): View {
        // A RecyclerView binds rows only after measure and layout; the fixed 1080 by 4000 layout
        // binds every row that fits in that height, and a row outside it returns null and fails on
        // !!.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun addCategory(name: String, secret: Boolean = false, badge: Boolean = true): Int {
        db.insertCategory(name, 1279, 0x7590EB, secret, badge, -1)
        // The new id is taken as the largest category_id, which holds only while ids only grow.
        return db.select("SELECT max(category_id) as id FROM CATEGORY;")[0]["id"].toString().toInt()
    }

    fun addTodo(category: Int, name: String, checked: Boolean = false): Int {
        db.insertTodoName(name, category, 0x112233)
        if (checked) db.checkTodoWithTodoId(db.getMaxTodoId(), true)
        return db.getMaxTodoId()
    }

    fun groupOf(category: Int) = db.categoryData(category).group_id
}
