package jp.velrilio.mizutamatodo

import android.app.Activity
import android.app.AlertDialog
import android.app.backup.BackupDataOutput
import android.app.backup.SharedPreferencesBackupHelper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Config.IntentKey
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.data.SettingDAO
import com.solvalia.mizutamatodo.util.BillingClientUtil
import java.io.File
import jp.velrilio.mizutamatodo.util.MizutamaBackupAgentHelper
import jp.velrilio.mizutamatodo.util.SQLiteBackupHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PasscodeLockTest {

    /**
     * Getters, so each use reads the current test's application and builds a new SQLiteUtil over
     * it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = SQLiteUtil(app)

    @After
    fun tearDown() {
        BillingClient.resetForTest()
        // Director.isLocked outlives a single test, so it is set back to locked here.
        Director.isLocked = true
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // The user buys the subscription from the stand-in store, set paid by this test.
    private fun subscribe(activity: Activity) {
        // Paid status and the product list must be set before purchase, which offers the one
        // subscription under the app's product id.
        BillingClient.setPaidForTest(true)
        BillingClient.setProductsForTest(listOf(SkuDetails("""{"productId":"${Config.PRODUCTID}","type":"subs","price":"1"}""")))
        // The purchase callback is ignored; the assertion below checks the subscription state
        // instead.
        BillingClientUtil.getInstance().purchase(activity, Config.PRODUCTID) { _, _, _ -> }
        idle()
        assertTrue(BillingClientUtil.getInstance().isSubscribed)
    }

    // A normal category "Home" and a secret one "Diary", each with a todo.
    private fun categories() {
        db.insertCategory("Home", 1, Config.getColor(0), false, true, -1)
        db.insertCategory("Diary", 1, Config.getColor(1), true, true, -1)
        Director.isLocked = false
        for (c in db.groupCategoryIDs(-1)) db.insertTodoName(c.name + " todo", c.category_id, c.color)
    }

    private fun passcodeScreen(type: PasscodeActivity.PASSCODE_TYPE) = Robolectric.buildActivity(PasscodeActivity::class.java,
        Intent(app, PasscodeActivity::class.java).putExtra(IntentKey.PASSCODE_TYPE.name, type)).setup().get()

    /**
     * Indexed by digit value, so digits[c - '0'] finds the button for a character, such as '7' -
     * '0' = 7.
     */
    private val digits = listOf(R.id.pass0Btn, R.id.pass1Btn, R.id.pass2Btn, R.id.pass3Btn, R.id.pass4Btn,
        R.id.pass5Btn, R.id.pass6Btn, R.id.pass7Btn, R.id.pass8Btn, R.id.pass9Btn)

    private fun type(screen: Activity, code: String) {
        // Only digits are accepted; any other character indexes outside the list and throws.
        code.forEach { screen.findViewById<View>(digits[it - '0']).performClick() }
        idle()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun answer(button: Int = DialogInterface.BUTTON_POSITIVE) {
        alert().getButton(button).performClick()
        idle()
    }

    private fun categoryNames(screen: Activity) =
        (screen.findViewById<RecyclerView>(R.id.categoryListView).adapter as CategoryAdapter).itemList.map { it.name }

    @Test
    fun subscribersPasscodeRowOpensSettingThatSetsChangesAndDeletesThePasscode() {
        val categories = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        subscribe(categories)
        val drawer = categories.supportFragmentManager.findFragmentById(R.id.settingFragment)!!.view as ExpandableListView
        // Exactly one drawer row may carry the passcode title; single fails on none or more than
        // one.
        val row = (0 until drawer.count).single { (drawer.getItemAtPosition(it) as? SettingDAO)?.titleRes == R.string.setting_passcode }
        drawer.performItemClick(null, row, 0)
        val started = shadowOf(categories).nextStartedActivity
        assertEquals(PasscodeSettingActivity::class.java.name, started.component!!.className)

        // The controller is kept so the screen can be paused and resumed after the passcode is
        // stored.
        val controller = Robolectric.buildActivity(PasscodeSettingActivity::class.java, started).setup()
        val setting = controller.get()
        assertEquals(app.getString(R.string.setting_row_setpasscode), text(setting, R.id.setPasscodeText))
        // With no passcode the delete button is disabled and its image faded to 0.2.
        assertFalse(setting.findViewById<View>(R.id.categoryFontSizeBtn).isEnabled)
        assertEquals(0.2f, setting.findViewById<View>(R.id.deletePasscodeImage).alpha)
        setting.findViewById<View>(R.id.setPasscodeBtn).performClick()
        assertEquals(PasscodeActivity.PASSCODE_TYPE.new_,
            shadowOf(setting).nextStartedActivity.getSerializableExtra(IntentKey.PASSCODE_TYPE.name))

        // The passcode is stored directly, and pausing and resuming the screen refreshes its
        // labels.
        db.setPasscode("1234")
        categories()
        controller.pause().resume()
        assertEquals(app.getString(R.string.setting_row_change_passcode), text(setting, R.id.setPasscodeText))
        setting.findViewById<View>(R.id.setPasscodeBtn).performClick()
        assertEquals(PasscodeActivity.PASSCODE_TYPE.change,
            shadowOf(setting).nextStartedActivity.getSerializableExtra(IntentKey.PASSCODE_TYPE.name))

        setting.findViewById<View>(R.id.categoryFontSizeBtn).performClick()
        idle()
        assertEquals(app.getString(R.string.setting_row_destroy_alert), shadowOf(alert()).message.toString())
        answer()
        assertEquals(app.getString(R.string.setting_row_destroied_message), shadowOf(alert()).message.toString())
        assertEquals("", db.getPasscode())
        assertEquals(listOf("Home"), db.groupCategoryIDs(-1).map { it.name })
        assertEquals(listOf("Home todo"), db.searchTodoWithKeyword("todo").map { it.name })
        // Dismissing the done alert leaves the delete button disabled again.
        answer()
        assertFalse(setting.findViewById<View>(R.id.categoryFontSizeBtn).isEnabled)

        setting.findViewById<View>(R.id.helpPasscodeBtn).performClick()
        val help = shadowOf(setting).nextStartedActivity
        assertEquals(WebActivity::class.java.name, help.component!!.className)
        assertTrue(help.getStringExtra(IntentKey.WEB_URL.name)!!.endsWith("?p=770"))
        // The help URL is plain http, which a target of 28 refuses unless the manifest allows it.
        assertTrue(app.applicationInfo.flags and ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC != 0)
    }

    @Test
    fun newPasscodeFillsMaskedSlotsStepsBackAndMustBeConfirmed() {
        val screen = passcodeScreen(PasscodeActivity.PASSCODE_TYPE.new_)
        // After "12" the first slot is masked and the latest digit stays visible.
        type(screen, "12")
        assertEquals(listOf("●", "2", ""), listOf(R.id.passcode0Text, R.id.passcode1Text, R.id.passcode2Text).map { text(screen, it) })
        // Delete clears the last digit, so "734" then gives 1734, four digits, and the screen
        // moves on to asking for confirmation.
        screen.findViewById<View>(R.id.passDeleteBtn).performClick()
        assertEquals("", text(screen, R.id.passcode1Text))
        type(screen, "734")
        assertEquals(app.getString(R.string.setting_set_confirmpasscode_message), text(screen, R.id.guideText))

        // A confirmation that differs stores nothing and clears the slots.
        type(screen, "1111")
        assertEquals(app.getString(R.string.setting_set_passcode_incorrect), shadowOf(alert()).message.toString())
        answer()
        assertEquals("", db.getPasscode())
        assertEquals("", text(screen, R.id.passcode0Text))

        // The matching entry is stored and announced, and OK closes the screen.
        type(screen, "1734")
        assertEquals("1734", db.getPasscode())
        assertEquals("Your passcode is now 1734.", shadowOf(alert()).message.toString())
        answer()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun changeNeedsTheStoredPasscodeFirst() {
        db.setPasscode("1234")
        val screen = passcodeScreen(PasscodeActivity.PASSCODE_TYPE.change)
        // A wrong current passcode brings the incorrect alert and moves on no further.
        type(screen, "9999")
        assertEquals(app.getString(R.string.setting_set_passcode_incorrect), shadowOf(alert()).message.toString())
        answer()
        type(screen, "1234")
        assertEquals(app.getString(R.string.setting_set_newpasscode_message), text(screen, R.id.guideText))
        // 5678 then a mismatched 5670 keeps the old passcode.
        type(screen, "5678")
        type(screen, "5670")
        answer()
        assertEquals("1234", db.getPasscode())
        // One entry of 5678 now stores it, so after a mismatch only the confirmation is asked
        // again.
        type(screen, "5678")
        assertEquals("5678", db.getPasscode())
        answer()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun lockedCategoryScreenHidesSecretCategoryUntilPasscodeUnlocks() {
        db.setPasscode("1234")
        categories()
        // The lock is set again after seeding, so the screen opens with the secret category
        // hidden.
        Director.isLocked = true
        val screen = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        subscribe(screen)
        assertEquals(listOf("Home"), categoryNames(screen))
        val button = screen.findViewById<View>(R.id.passcodeBtn)
        // For a subscriber with a passcode, the lock button is shown and enabled.
        assertTrue(button.visibility == View.VISIBLE && button.isEnabled)

        button.performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(PasscodeActivity.PASSCODE_TYPE.set, intent.getSerializableExtra(IntentKey.PASSCODE_TYPE.name))
        val passcode = Robolectric.buildActivity(PasscodeActivity::class.java, intent).setup().get()
        type(passcode, "4321")
        assertEquals(app.getString(R.string.setting_set_passcode_incorrect), shadowOf(alert()).message.toString())
        // Backing out of the alert leaves the lock on.
        alert().onBackPressed()
        idle()
        assertTrue(Director.isLocked)
        type(passcode, "1234")
        assertTrue(passcode.isFinishing)
        assertFalse(Director.isLocked)
        // The category screen lists both categories without being resumed, and its lock button
        // turns disabled.
        assertEquals(setOf("Home", "Diary"), categoryNames(screen).toSet())
        assertFalse(button.isEnabled)
    }

    @Test
    fun lockLeavesSecretCategoriesOutOfGroupsSearchAndSummary() {
        categories()
        val diary = db.groupCategoryIDs(-1).single { it.secret }.category_id
        db.addGroup("Life", 1, "", db.groupCategoryIDs(-1).map { it.category_id }, false)
        val unlocked = listOf(db.categoryGroup().size, db.group()[0].categoryCount, db.group()[0].badgeCount,
            db.searchTodoWithKeyword("todo").size, db.numOfUnchededTodo(), db.unchededTodo().size)
        assertEquals(listOf(2, 2, 2, 2, 2, 2), unlocked)

        Director.isLocked = true
        // Locked, every count drops to the normal category alone.
        assertEquals(listOf(1, 1, 1, 1, 1, 1), listOf(db.categoryGroup().size, db.group()[0].categoryCount, db.group()[0].badgeCount,
            db.searchTodoWithKeyword("todo").size, db.numOfUnchededTodo(), db.unchededTodo().size))
        assertTrue(db.groupCategoryIDs(-1).none { it.category_id == diary })

        // The group screen is built as a non-subscriber with a passcode; subscribing and then
        // pausing and resuming must show and enable its lock button.
        BillingClient.setPaidForTest(false)
        db.setPasscode("1234")
        val groups = Robolectric.buildActivity(GroupActivity::class.java).setup()
        subscribe(groups.get())
        groups.pause().resume().get().findViewById<View>(R.id.passcodeBtn).let { assertTrue(it.visibility == View.VISIBLE && it.isEnabled) }
    }

    @Test
    fun secretToggleShownOnlyWithPasscodeMarksCategorySecret() {
        db.insertCategory("Home", 1, Config.getColor(0), false, false, -1)
        val id = db.groupCategoryIDs(-1)[0].category_id
        val edit = { Robolectric.buildActivity(CategoryEditActivity::class.java,
            Intent(app, CategoryEditActivity::class.java).putExtra(IntentKey.CATEGORY_ID.name, id)).setup().get() }
        val noPasscode = Robolectric.buildActivity(CategoryEditActivity::class.java).setup().get()
        // A new category with no passcode has no visible secret toggle; ?. covers a layout where
        // the view is missing.
        assertFalse(noPasscode.findViewById<View>(R.id.passcodeBtn)?.visibility == View.VISIBLE)

        db.setPasscode("1234")
        val screen = edit()
        // Tapping the toggle marks the category secret, and the editor's done action saves and
        // finishes.
        screen.findViewById<View>(R.id.passcodeBtn).performClick()
        screen.findViewById<EditText>(R.id.categoryNameText).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(screen.isFinishing)
        // The lock is cleared before reading back, since a secret category is left out of reads
        // while locked.
        Director.isLocked = false
        assertTrue(db.groupCategoryIDs(-1).single().secret)

        val list = Robolectric.buildActivity(CategoryActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.categoryListView)
        // Idle lets the list lay out so the first row has a view holder.
        idle()
        val row = list.findViewHolderForAdapterPosition(0) as CategoryViewHolder
        assertEquals(View.VISIBLE, row.secretImage.visibility)
    }

    @Test
    fun backupPassRunsOverTheDatabaseFileAndDefaultPreferences() {
        val agent = Robolectric.setupBackupAgent(MizutamaBackupAgentHelper::class.java)
        val mode = ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE
        val data = ParcelFileDescriptor.open(File(app.cacheDir, "data"), mode)
        val output = BackupDataOutput(data.fileDescriptor)
        // A null old state means a full backup pass.
        agent.onBackup(null, output, ParcelFileDescriptor.open(File(app.cacheDir, "state"), mode))

        // Robolectric runs the pass, but the framework's native file writers write nothing there;
        // the registered helpers show what a device's backup service would write.
        val helpers = field(agent.dispatcher, "mHelpers") as Map<*, *>
        // The files helper must list exactly one file, the app database, and a nonzero length
        // shows the file exists when backup runs.
        val files = helpers[agent.FILES_BACKUP_KEY] as SQLiteBackupHelper
        val dbFile = File(field(files, "mFilesDir") as File, (field(files, "mFiles") as Array<*>).single() as String)
        assertEquals(app.getDatabasePath("quicktodo.sqlite"), dbFile)
        assertTrue(dbFile.length() > 0)
        val prefs = helpers[agent.PREFS_BACKUP_KEY] as SharedPreferencesBackupHelper
        // The preferences helper backs up only the default preferences file, named after the
        // package.
        assertEquals(listOf(app.packageName + "_preferences"), (field(prefs, "mPrefGroups") as Array<*>).toList())
    }

    /**
     * Reads a private field by name, walking up superclasses to the one that declares it; if no
     * class declares it, the walk passes Object and throws.
     */
    private fun field(owner: Any, name: String): Any? {
        var type: Class<*> = owner.javaClass
        while (type.declaredFields.none { it.name == name }) type = type.superclass
        return type.getDeclaredField(name).apply { isAccessible = true }.get(owner)
    }
}
