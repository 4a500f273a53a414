package jp.velrilio.mizutamatodo

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQL
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.PushNotificationUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CategoryTodoTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = SQLiteUtil(app)

    @Before
    fun setUp() {
        // Called before and after each test, so purchases set with setPurchasesForTest in one test
        // don't reach the next.
        BillingClient.resetForTest()
        // Tests start locked, which hides secret categories, and tearDown locks again for the next
        // test.
        Director.isLocked = true
        // Marks the category tutorial as shown so no guide dialog covers the screens;
        // firstRunGuidesShowOnce turns it back off.
        Director.setDispedCategoryTutorial(true)
    }

    @After
    fun tearDown() {
        BillingClient.resetForTest()
        Director.isLocked = true
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The last category screen opened; Opened uses it as the screen that asked, and each
     * openCategories call replaces it.
     */
    private lateinit var categories: ActivityController<CategoryActivity>

    /**
     * MainActivity starts the category screen, which is then built from that started intent.
     */
    private fun openCategories(): CategoryActivity {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val next = shadowOf(app).nextStartedActivity
        categories = Robolectric.buildActivity(CategoryActivity::class.java, next).setup()
        idle()
        return categories.get()
    }

    /** Starts the screen [from] asked for with startActivityForResult; [back] hands its result back. */
    private inner class Opened<T : Activity>(val from: ActivityController<out Activity>, cls: Class<T>) {
        val request = shadowOf(from.get()).nextStartedActivityForResult
        val ctl: ActivityController<T>
        val screen: T get() = ctl.get()

        init {
            assertEquals(cls.name, request.intent.component!!.className)
            from.pause()
            ctl = Robolectric.buildActivity(cls, request.intent).setup()
            idle()
        }

        fun back() {
            assertTrue(screen.isFinishing)
            // The screen's own result code and intent are passed back unchanged, so a cancel
            // reaches the caller as a cancel.
            shadowOf(from.get()).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            from.resume()
            idle()
        }
    }

    /**
     * Idles first so the adapter's posted updates are bound before rows are read.
     */
    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).also { idle() }

    private fun row(a: Activity, id: Int, pos: Int): RecyclerView.ViewHolder =
            list(a, id).findViewHolderForAdapterPosition(pos)!!

    private fun tap(view: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5f, 0))
        idle()
    }

    /**
     * The helper is taken to be item decoration 0. Its private mCallback is read so that onMove
     * and onSwiped can be called directly, with no drag or swipe gesture.
     */
    private fun touchCallback(a: Activity, id: Int): ItemTouchHelper.Callback {
        val helper = a.findViewById<RecyclerView>(id).getItemDecorationAt(0) as ItemTouchHelper
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").also { it.isAccessible = true }.get(helper) as ItemTouchHelper.Callback
    }

    /**
     * Reads every adapter position, so every row has to be laid out; row throws otherwise.
     */
    private fun names(a: Activity, id: Int, nameId: Int) = (0 until list(a, id).adapter!!.itemCount).map {
        row(a, id, it).itemView.findViewById<TextView>(nameId).text.toString()
    }

    private fun catRow(a: Activity, pos: Int) = row(a, R.id.categoryListView, pos) as CategoryViewHolder
    private fun todoRow(a: Activity, pos: Int) = row(a, R.id.todoListView, pos) as TodoViewHolder
    private fun catNames(a: Activity) = names(a, R.id.categoryListView, R.id.categoryNameText)
    private fun todoNames(a: Activity) = names(a, R.id.todoListView, R.id.todoNameText)
    private fun struck(v: TextView) = v.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0
    private fun bg(v: View) = (v.background as ColorDrawable).color

    /** The opaque colours of a text-less button's face: a word on its shape makes more than one. */
    private fun inks(v: ImageButton) = (v.drawable as? BitmapDrawable)?.bitmap?.let { b ->
        (0 until b.width * b.height).map { b.getPixel(it % b.width, it / b.width) }.filter { it ushr 24 == 0xFF }.toSet().size
    } ?: 0

    private fun addCategory(name: String, secret: Boolean = false): Int {
        db.insertCategory(name, 100, Config.getColor(4), secret, true, -1)
        // The new id is read back as the highest category_id.
        return db.select(SQL.SELECT_MAX_CATEGORY_ID)[0]["category_id"].toString().toInt()
    }

    private fun addTodo(category: Int, name: String, checked: Boolean = false): Int {
        db.insertTodoName(name, category, Config.getColor(2))
        return db.getMaxTodoId().also { if (checked) db.checkTodoWithTodoId(it, true) }
    }

    private fun colourButton(a: Activity, index: Int): View {
        val root = a.findViewById<ViewGroup>(if (a is CategoryEditActivity) R.id.editcategoryROOT else R.id.edittodoROOT)
        // The colour buttons are the children of the edit root's last child, in palette order.
        return (root.getChildAt(root.childCount - 1) as ViewGroup).getChildAt(index)
    }

    private fun done(edit: CategoryEditActivity, name: String) {
        edit.findViewById<EditText>(R.id.categoryNameText).setText(name)
        // The Done action on the name field saves and finishes the category screen.
        edit.findViewById<EditText>(R.id.categoryNameText).onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
    }

    private fun enter(edit: TodoEditActivity, name: String) {
        val text = edit.findViewById<EditText>(R.id.todoNameText)
        text.setText(name)
        text.text.insert(text.text.length, "\n")
        idle()
    }

    /** A blank name on an existing row alerts and keeps the screen open; [name] in colour 0 is then saved. */
    private fun <T : Activity> blankThenSave(edit: Opened<T>, alert: Int, name: String, save: (T, String) -> Unit) {
        save(edit.screen, " ")
        assertFalse(edit.screen.isFinishing)
        assertEquals(app.getString(alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        colourButton(edit.screen, 0).performClick()
        save(edit.screen, name)
        edit.back()
    }

    // The list, counts, strike-through, secret rows by lock, and the tap into todos.
    @Test
    fun categoryListShowsRowsAndOpensTodos() {
        val work = addCategory("Work")
        val home = addCategory("Home")
        addCategory("Diary", secret = true)
        val gone = addCategory("Gone")
        db.logicalDeleteCategoryAndTodo(gone)
        addTodo(work, "a", checked = true)
        addTodo(work, "b")
        addTodo(home, "c", checked = true)

        var screen = openCategories()
        assertEquals(listOf("Home", "Work"), catNames(screen))
        val homeRow = catRow(screen, 0)
        assertEquals("1/1", homeRow.todoNumText.text.toString())
        assertTrue(struck(homeRow.categoryNameText))
        val workRow = catRow(screen, 1)
        assertEquals("1/2", workRow.todoNumText.text.toString())
        assertFalse(struck(workRow.categoryNameText))
        assertEquals(Config.getColor(4), bg(workRow.foregroundView))

        Director.isLocked = false
        screen = openCategories()
        assertEquals(listOf("Diary", "Home", "Work"), catNames(screen))
        assertEquals(View.VISIBLE, catRow(screen, 0).secretImage.visibility)
        assertEquals(View.INVISIBLE, catRow(screen, 1).secretImage.visibility)

        tap(catRow(screen, 2).itemView, 300f)
        val todos = Opened(categories, TodoActivity::class.java).screen
        assertEquals("Work (2)", todos.findViewById<Toolbar>(R.id.toolbar).title.toString())
    }

    /**
     * Adds a category through the screen's add button, saves name, and answers the closed edit
     * screen.
     */
    private fun addOnScreen(name: String) = categories.get().findViewById<View>(R.id.addCategoryBtn).performClick().let {
        Opened(categories, CategoryEditActivity::class.java).also { done(it.screen, name); it.back() }
    }

    // Adding a category, with the colour-rotation, blank-name and add-to-bottom rules.
    @Test
    fun addCategoryTakesNextColourAndLandsTopOrBottom() {
        repeat(8) { addCategory("old$it") }
        val screen = openCategories()
        screen.findViewById<View>(R.id.addCategoryBtn).performClick()
        val edit = Opened(categories, CategoryEditActivity::class.java)
        // The add screen offers the colour at the rotation index. Saving advances the index by
        // one, so the next screen offers colour 2.
        assertEquals(Config.getColor(1), bg(edit.screen.findViewById(R.id.categoryNameText)))
        colourButton(edit.screen, 4).performClick()
        done(edit.screen, "First")
        edit.back()
        // With add-bottom off, the new category is row 0. The picked colour 4 replaces the offered
        // one, and its picture comes from the set for new categories.
        val first = screen.adapter!!.itemList[0]
        assertEquals("First", first.name)
        assertEquals(Config.getColor(4), first.color)
        assertTrue(db.select(SQL.SELECT_MIZUTAMA_IMAGES_NORMAL_FOR_NEW).any { it["id"].toString() == first.image_id.toString() })

        // a blank name saves nothing and leaves the rotation where it was
        assertEquals(Config.getColor(2), bg(addOnScreen("   ").screen.findViewById(R.id.categoryNameText)))
        // The blank name is not saved, so there are still 8 old rows plus First, and the index
        // stays at 2.
        assertEquals(9, screen.adapter!!.itemCount)
        assertEquals(2, Director.getCategoryBgIndex(app))

        Director.setAddBottom(true)
        addOnScreen("Bottom")
        // With add-bottom on, the row lands at index 9, and the list scrolls so that row is the
        // last one visible.
        assertEquals("Bottom", screen.adapter!!.itemList[9].name)
        assertEquals(9, (list(screen, R.id.categoryListView).layoutManager as LinearLayoutManager).findLastVisibleItemPosition())

        // the rotation wraps after its last colour
        Director.setCategoryBgIndex(app, Config.colors.size - 1)
        assertEquals(Config.getColor(Config.colors.size - 1), bg(addOnScreen("Wrap").screen.findViewById(R.id.categoryNameText)))
        assertEquals(0, Director.getCategoryBgIndex(app))
    }

    // Edit loads and saves; blank name alerts and stays; secret toggle only with a passcode.
    @Test
    fun editCategoryLoadsSavesAndRejectsBlankName() {
        val id = addCategory("Work")
        var screen = openCategories()
        tap(catRow(screen, 0).itemView, 80f)
        var edit = Opened(categories, CategoryEditActivity::class.java)
        val name = edit.screen.findViewById<EditText>(R.id.categoryNameText)
        assertEquals("Work", name.text.toString())
        assertEquals(Config.getColor(4), bg(name))
        // The secret button stays hidden until a passcode exists.
        assertEquals(View.GONE, edit.screen.findViewById<View>(R.id.passcodeBtn).visibility)

        blankThenSave(edit, R.string.alert_nocategoryname, "Job", this::done)
        assertEquals(listOf("Job"), catNames(screen))
        assertEquals(Config.getColor(0), db.categoryData(id).color)

        db.setPasscode("1234")
        screen = openCategories()
        tap(catRow(screen, 0).itemView, 80f)
        edit = Opened(categories, CategoryEditActivity::class.java)
        val secret = edit.screen.findViewById<ImageButton>(R.id.passcodeBtn)
        assertEquals(View.VISIBLE, secret.visibility)
        secret.performClick()
        done(edit.screen, "Job")
        edit.back()
        assertTrue(db.categoryData(id).secret)
        // The category is now secret and the app is still locked, so the list is empty.
        assertEquals(emptyList<String>(), catNames(screen))
    }

    // Swipe to the trash (asking first when todos exist) and drag to reorder.
    @Test
    fun deleteAndReorderCategories() {
        val a = addCategory("A")
        val b = addCategory("B")
        val c = addCategory("C")
        val todo = addTodo(b, "t")
        db.registTimer(todo, System.currentTimeMillis() + 3_600_000, 0, 0, "")
        var screen = openCategories()
        // Rows come newest first. Moving row 0 to 2 puts C last, and a reopened screen reads B, A,
        // C with order_no 0, 1, 2.
        assertEquals(listOf("C", "B", "A"), catNames(screen))

        var cb = touchCallback(screen, R.id.categoryListView)
        val rv = list(screen, R.id.categoryListView)
        cb.onMove(rv, catRow(screen, 0), catRow(screen, 2))
        screen = openCategories()
        assertEquals(listOf("B", "A", "C"), catNames(screen))
        assertEquals(listOf(0, 1, 2), listOf(b, a, c).map { db.categoryData(it).order_no })

        PushNotificationUtil(app).update()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertEquals(1, alarms.scheduledAlarms.size)
        cb = touchCallback(screen, R.id.categoryListView)
        cb.onSwiped(catRow(screen, 0), ItemTouchHelper.LEFT)
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("B", "A", "C"), catNames(screen))
        assertFalse(db.categoryData(b).deleted)

        cb.onSwiped(catRow(screen, 0), ItemTouchHelper.LEFT)
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("A", "C"), catNames(screen))
        assertTrue(db.categoryData(b).deleted)
        assertTrue(db.todoData(todo).deleted)
        assertEquals(0, alarms.scheduledAlarms.size)

        // no todos: no question asked
        val before = ShadowAlertDialog.getLatestAlertDialog()
        cb.onSwiped(catRow(screen, 1), ItemTouchHelper.LEFT)
        idle()
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("A"), catNames(screen))
        assertTrue(db.categoryData(c).deleted)
    }

    /**
     * The picture list's adapter is set after background work, so this polls up to 100 times, 50
     * ms each, idling the looper between tries.
     */
    private fun imageScreen(screen: CategoryActivity): Opened<CategoryImageSelectActivity> {
        tap(catRow(screen, 0).itemView, 10f)
        val pick = Opened(categories, CategoryImageSelectActivity::class.java)
        val view = pick.screen.findViewById<ListView>(R.id.imageListView)
        for (i in 0 until 100) {
            if (view.adapter != null) break
            Thread.sleep(50); idle()
        }
        return pick
    }

    private fun top(view: ListView): Int {
        // A fixed 320 × 400 layout makes firstVisiblePosition show where the screen scrolled the
        // list.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 320, 400)
        return view.firstVisiblePosition
    }

    // The picture screen by language and plan, its jumps and paid-only buttons, and the pick.
    @Test
    fun pickCategoryPicture() {
        val id = addCategory("Work")
        db.updateImage(id, 483)
        var screen = openCategories()
        var pick = imageScreen(screen)
        var view = pick.screen.findViewById<ListView>(R.id.imageListView)
        assertEquals("【character】panda", pick.screen.itemList[0].sectionName)
        // In English without a subscription, the list opens at row 1 and the season jump is
        // disabled.
        assertEquals(1, top(view))
        assertFalse(pick.screen.findViewById<View>(R.id.jump2seasonbtn).isEnabled)
        pick.screen.findViewById<View>(R.id.jump2foodbtn).performClick()
        assertEquals("【food】fruits", pick.screen.itemList[top(view)].sectionName)

        // Row 2's view is built directly and its first grid cell is tapped, which picks picture
        // 458 and finishes the screen.
        val grid = view.adapter.getView(2, null, view).findViewById<android.widget.GridView>(R.id.imageGridView)
        grid.adapter.getView(0, null, grid).findViewById<View>(R.id.imageGridBgView).performClick()
        pick.back()
        assertEquals(458, db.categoryData(id).image_id)
        assertEquals(458, screen.adapter!!.itemList[0].image_id)

        // Gives billing a purchase of Config.PRODUCTID made now, which enables the paid-only
        // season jump below.
        BillingClient.setPurchasesForTest(listOf(Purchase("{\"productId\":\"${Config.PRODUCTID}\",\"purchaseState\":1," +
                "\"purchaseTime\":${System.currentTimeMillis()}}", "")))
        RuntimeEnvironment.setQualifiers("ja")
        screen = openCategories()
        pick = imageScreen(screen)
        view = pick.screen.findViewById(R.id.imageListView)
        assertEquals("【キャラクター】パンダ", pick.screen.itemList[0].sectionName)
        // In Japanese, the section names change and the list opens at row 2.
        assertEquals(2, top(view))
        assertTrue(pick.screen.findViewById<View>(R.id.jump2seasonbtn).isEnabled)
        pick.screen.findViewById<View>(R.id.jump2seasonbtn).performClick()
        assertEquals("【季節・月イベント】1月\u301c12月", pick.screen.itemList[top(view)].sectionName)
    }

    // The todo list and its looks.
    @Test
    fun todoListShowsTodosInCategoryColours() {
        val work = addCategory("Work")
        val a = addTodo(work, "a", checked = true)
        val b = addTodo(work, "b")
        val gone = addTodo(work, "gone")
        db.logicalDeleteTodo(gone)
        db.registTimer(a, System.currentTimeMillis() - 60_000, Config.REPEAT_TYPE.NON.rawValue, 0, "")
        db.registTimer(b, System.currentTimeMillis() + 3_600_000, Config.REPEAT_TYPE.NON.rawValue, 0, "")
        val screen = openCategories()
        tap(catRow(screen, 0).itemView, 300f)
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        request.putExtra(Config.IntentKey.SUMMARY_TOOD_ID.name, b)
        val todos = Robolectric.buildActivity(TodoActivity::class.java, request).setup().get()
        idle()
        assertEquals("Work (2)", todos.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertEquals(Config.getColor(4), bg(todos.findViewById(R.id.toolbar)))
        assertEquals(listOf("b", "a"), todoNames(todos))
        val rb = todoRow(todos, 0)
        val ra = todoRow(todos, 1)
        assertTrue(ra.todocheckBtn.isSelected)
        assertTrue(struck(ra.todoNameText))
        assertFalse(struck(rb.todoNameText))
        // a's alarm has passed and is struck through; b's is an hour ahead and is not struck.
        assertTrue(struck(ra.alarmTimeText))
        assertFalse(struck(rb.alarmTimeText))
        assertEquals(View.VISIBLE, rb.alarmIcon.visibility)
        assertEquals(Config.getColor(2), bg(rb.todoSideView))
        assertEquals(0xF2FDEDDE.toInt(), bg(rb.foregroundView))
        assertEquals(0xF2FFFFFF.toInt(), bg(ra.foregroundView))
    }

    private fun openTodos(): Opened<TodoActivity> {
        tap(row(openCategories(), R.id.categoryListView, 0).itemView, 300f)
        return Opened(categories, TodoActivity::class.java)
    }

    // Add with the edit buttons and Enter, top or bottom; edit, and blank names.
    @Test
    fun addAndEditTodos() {
        val work = addCategory("Work")
        addTodo(work, "old")
        val todosAt = openTodos()
        val todos = todosAt.screen
        todos.findViewById<View>(R.id.addTodoBtn).performClick()
        var edit = Opened(todosAt.ctl, TodoEditActivity::class.java)
        val text = edit.screen.findViewById<EditText>(R.id.todoNameText)
        assertEquals(Config.getColor(4), bg(edit.screen.findViewById(R.id.todoSideView)))
        // Add, Mail, the cursor, newline and alarm buttons have no text: each face carries its word.
        val faces = listOf(R.id.addTodoBtn, R.id.mailBtn).map { todos.findViewById<ImageButton>(it) } +
                listOf(R.id.arrowleftBtn, R.id.arrowrightBtn, R.id.newlineBtn, R.id.alarmBtn).map { edit.screen.findViewById<ImageButton>(it) }
        // Lists the ids of faces with fewer than two opaque colours; an empty list means every
        // face carries a word.
        assertEquals(listOf<String>(), faces.filter { inks(it) < 2 }.map { app.resources.getResourceEntryName(it.id) })
        text.setText("ab")
        text.setSelection(2)
        edit.screen.findViewById<View>(R.id.arrowleftBtn).performClick()
        assertEquals(1, text.selectionStart)
        edit.screen.findViewById<View>(R.id.newlineBtn).performClick()
        assertEquals("a\r\nb", text.text.toString())
        edit.screen.findViewById<View>(R.id.arrowrightBtn).performClick()
        assertEquals(4, text.selectionStart)
        colourButton(edit.screen, 6).performClick()
        text.text.insert(text.text.length, "\n")
        idle()
        edit.back()
        assertEquals(listOf("a\r\nb", "old"), todoNames(todos))
        assertEquals(Config.getColor(6), (todos.adapter!!.itemList[0]).color)

        Director.setAddBottom(true)
        todos.findViewById<View>(R.id.addTodoBtn).performClick()
        edit = Opened(todosAt.ctl, TodoEditActivity::class.java)
        enter(edit.screen, "new")
        edit.back()
        assertEquals(listOf("a\r\nb", "old", "new"), todoNames(todos))

        todos.findViewById<View>(R.id.addTodoBtn).performClick()
        edit = Opened(todosAt.ctl, TodoEditActivity::class.java)
        enter(edit.screen, " ")
        assertTrue(edit.screen.isFinishing)
        edit.back()
        assertEquals(3, todos.adapter!!.itemCount)

        tap(todoRow(todos, 1).itemView, 10f)
        edit = Opened(todosAt.ctl, TodoEditActivity::class.java)
        assertEquals("old", edit.screen.findViewById<EditText>(R.id.todoNameText).text.toString())
        assertEquals(Config.getColor(2), bg(edit.screen.findViewById(R.id.todoSideView)))
        blankThenSave(edit, R.string.alert_notodoname, "older", this::enter)
        assertEquals(listOf("a\r\nb", "older", "new"), todoNames(todos))
        assertEquals(Config.getColor(0), todos.adapter!!.itemList[1].color)
    }

    // Check, swipe to the trash, drag, and share.
    @Test
    fun checkDeleteReorderAndShareTodos() {
        val work = addCategory("Work")
        val c = addTodo(work, "c")
        val b = addTodo(work, "b")
        val a = addTodo(work, "a")
        db.registTimer(c, System.currentTimeMillis() + 3_600_000, 0, 0, "")
        val todosAt = openTodos()
        val todos = todosAt.screen
        assertEquals(listOf("a", "b", "c"), todoNames(todos))

        todoRow(todos, 0).todocheckBtn.performClick()
        assertTrue(struck(todoRow(todos, 0).todoNameText))
        assertTrue(db.todoData(a).checked)

        todos.findViewById<View>(R.id.mailBtn).performClick()
        val chooser = shadowOf(todos).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Work (3)", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("◉ a\n\n○ b\n\n○ c\n\n", send.getStringExtra(Intent.EXTRA_TEXT))

        val cb = touchCallback(todos, R.id.todoListView)
        // Moving a from row 0 to 2 gives rows b, c, a, so order_no becomes a = 2, b = 0, c = 1.
        cb.onMove(list(todos, R.id.todoListView), todoRow(todos, 0), todoRow(todos, 2))
        assertEquals(listOf(2, 0, 1), listOf(a, b, c).map { db.todoData(it).order_no })

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        PushNotificationUtil(app).update()
        assertEquals(1, alarms.scheduledAlarms.size)
        // Row 1 is now c. Swiping it deletes it without asking, cancels its alarm and lowers the
        // title count.
        cb.onSwiped(todoRow(todos, 1), ItemTouchHelper.LEFT)
        idle()
        assertTrue(db.todoData(c).deleted)
        assertEquals(0, alarms.scheduledAlarms.size)
        assertEquals("Work (2)", todos.findViewById<Toolbar>(R.id.toolbar).title.toString())
        // After the drag and the swipe the last row's check still acts on its own todo.
        todoRow(todos, 1).todocheckBtn.performClick()
        assertEquals(listOf(false, false), listOf(a, b).map { db.todoData(it).checked })
        assertFalse(struck(todoRow(todos, 1).todoNameText))

        todos.finish()
        todosAt.back()
        // Returning to the categories refreshes Work's count to 0 checked of 2.
        assertEquals("0/2", catRow(categories.get(), 0).todoNumText.text.toString())
    }

    private fun seek(a: Activity, id: Int, progress: Int) {
        a.findViewById<AppCompatSeekBar>(id).progress = progress
        idle()
    }

    /**
     * textSize is in pixels; dividing by density gives the size the settings store, with a font
     * scale of 1.
     */
    private fun textSize(v: TextView) = v.textSize / app.resources.displayMetrics.density

    // The four look-and-size screens.
    @Test
    fun lookAndSizeSettings() {
        addCategory("Work")
        val screen = openCategories()
        val fontsCtl = Robolectric.buildActivity(FontSizeActivity::class.java).setup()
        val fonts = fontsCtl.get()
        fonts.findViewById<Button>(R.id.categoryFontSizeBtn).performClick()
        val catFont = Robolectric.buildActivity(CategoryFontSizeActivity::class.java, shadowOf(fonts).nextStartedActivity).setup().get()
        seek(catFont, R.id.categoryFontSizeSeekBar, 13)
        assertEquals(20f, textSize(catFont.findViewById(R.id.categoryNameText1)), 0.01f)
        catFont.findViewById<Button>(R.id.okBtn).performClick()
        idle()
        assertEquals(20, Director.getCategoryFontSize())
        assertEquals(20f, textSize(catRow(screen, 0).categoryNameText), 0.01f)

        val heightsCtl = Robolectric.buildActivity(HeightActivity::class.java).setup()
        val heights = heightsCtl.get()
        heights.findViewById<Button>(R.id.categoryHeightBtn).performClick()
        val catHeight = Robolectric.buildActivity(CategoryHeightActivity::class.java, shadowOf(heights).nextStartedActivity).setup().get()
        seek(catHeight, R.id.categoryHeightSeekBar, 12)
        assertEquals(60, catHeight.findViewById<TextView>(R.id.categoryNameText0).minHeight)
        catHeight.findViewById<Button>(R.id.okBtn).performClick()
        idle()
        assertEquals(60, Director.getCategoryMinHeight())
        assertEquals(60, catRow(screen, 0).categoryNameText.minHeight)

        // The screen is paused and resumed, as it would be on coming back from the first size
        // screen, before its second button is used.
        fontsCtl.pause().resume()
        fonts.findViewById<Button>(R.id.todoFontSizeBtn).performClick()
        val todoFont = Robolectric.buildActivity(TodoFontSizeActivity::class.java, shadowOf(fonts).nextStartedActivity).setup().get()
        seek(todoFont, R.id.todoFontSizeSeekBar, 3)
        assertEquals(10f, textSize(todoFont.findViewById(R.id.todoNameText2)), 0.01f)
        todoFont.findViewById<Button>(R.id.okBtn).performClick()
        assertEquals(10, Director.getTodoFontSize())

        heightsCtl.pause().resume()
        heights.findViewById<Button>(R.id.todoHeightBtn).performClick()
        val todoHeight = Robolectric.buildActivity(TodoHeightActivity::class.java, shadowOf(heights).nextStartedActivity).setup().get()
        seek(todoHeight, R.id.todoHeightSeekBar, 0)
        assertEquals(48, todoHeight.findViewById<TextView>(R.id.todoNameText0).minHeight)
        assertEquals(42, todoHeight.findViewById<View>(R.id.checkedImage0).layoutParams.width)
        todoHeight.findViewById<Button>(R.id.okBtn).performClick()
        assertEquals(48, Director.getTodoMinHeight())

        // Category 1 is Work, the only category added in this test.
        addTodo(1, "t")
        val todos = openTodos().screen
        val r = todoRow(todos, 0)
        assertEquals(10f, textSize(r.todoNameText), 0.01f)
        assertEquals(48, r.todoNameText.minHeight)
    }

    // The three first-run steps of the category screen, and the group screen's guide, once each.
    @Test
    fun firstRunGuidesShowOnce() {
        Director.setDispedCategoryTutorial(false)
        repeat(5) { addCategory("c$it") }
        openCategories()
        // The three guides come one after another; dismissing one shows the next.
        for (pic in listOf(R.mipmap.helpguide1_en, R.mipmap.helpguide2_en, R.mipmap.helpguide3_en)) {
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertEquals(pic, shadowOf(dialog.findViewById<ImageView>(R.id.bgImage).drawable).createdFromResId)
            dialog.findViewById<View>(R.id.dissmissBtn).performClick()
            idle()
            assertFalse(dialog.isShowing)
        }
        assertEquals(3, ShadowDialog.getShownDialogs().size)
        // The group screen adds its guide only on the first visit, so the count is 4 after both
        // visits.
        for (shown in listOf(4, 4)) {
            openCategories().findViewById<View>(R.id.groupBtn).performClick()
            Opened(categories, GroupActivity::class.java)
            assertEquals(shown, ShadowDialog.getShownDialogs().size)
        }
        assertEquals(R.mipmap.helpguide4_en, shadowOf(ShadowDialog.getShownDialogs()[3].findViewById<ImageView>(R.id.bgImage).drawable).createdFromResId)
    }

    // Order numbers: bottom adds take max + 1 within their own table and category, top adds take 0.
    @Test
    fun orderNumbersForNewRows() {
        Director.setAddBottom(true)
        val first = addCategory("A")
        assertEquals(0, db.categoryData(first).order_no)
        db.updateCategoryOrderWithId(first, 4)
        assertEquals(5, db.categoryData(addCategory("B")).order_no)
        val other = addCategory("C")
        addTodo(first, "x")
        val y = addTodo(first, "y")
        assertEquals(1, db.todoData(y).order_no)
        assertEquals(0, db.todoData(addTodo(other, "z")).order_no)
        db.logicalDeleteTodo(y)
        assertEquals(1, db.todoData(addTodo(first, "w")).order_no)
        Director.setAddBottom(false)
        assertEquals(0, db.categoryData(addCategory("D")).order_no)
        assertEquals(0, db.todoData(addTodo(first, "v")).order_no)
    }
}
