/*
 * Exercises the trash, search and summary screens on real activities. Each screen is reached from
 * the category screen as a user would reach it, and what it shows is checked against rows read
 * through db. Data comes from the base class's addCategory and addTodo together with db's timer
 * and delete calls. Dialogs are answered through the base class, and screens started by a tap are
 * picked up with its open. The lock tests set Director.isLocked to show how secret categories drop
 * out of search and summary.
 */
package jp.velrilio.mizutamatodo

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SettingDAO
import jp.velrilio.mizutamatodo.util.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrashSearchSummaryTest : GroupTrashTestScreens() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One hour in milliseconds, 60 × 60 × 1000, used to place alarms an hour ahead of or behind
     * now.
     */
    private val hour = 3600000L

    /**
     * The adapter builds each row view with no view to reuse, so every row is read, including any
     * that the screen would not lay out.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun tapRow(list: ListView, i: Int) = list.performItemClick(list.adapter.getView(i, null, list), i, 0)
    /**
     * Raw rows by id. An empty list means the row is gone for good, and the deleted and checked
     * columns are read from its first map.
     */
    private fun todoRow(id: Int) = db.select("SELECT * FROM TODO WHERE todo_id = ?;", arrayOf(id))
    private fun categoryRow(id: Int) = db.select("SELECT * FROM CATEGORY WHERE category_id = ?;", arrayOf(id))

    private fun trash(todo: Int) {
        db.logicalDeleteTodo(todo)
        // The short pause gives each deletion a later update time than the one before, which fixes
        // the trash's newest-first order. In the first test c is trashed after a, so c comes
        // first.
        Thread.sleep(5)
    }

    private fun openTrash(): GarbageActivity {
        val categories = launch(CategoryActivity::class.java)
        val drawer = categories.findViewById<ExpandableListView>(R.id.settingFragment)
        val adapter = drawer.expandableListAdapter
        // Finds the garbage row in the drawer's adapter rather than its views. It turns the row's
        // packed group and child position into the flat list position and clicks that, so the
        // drawer never has to be opened or laid out.
        for (g in 0 until adapter.groupCount) for (c in 0 until adapter.getChildrenCount(g)) {
            if ((adapter.getChild(g, c) as SettingDAO).titleRes == R.string.setting_garbage) {
                val flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c))
                drawer.performItemClick(null, flat, 0)
            }
        }
        return open(categories, GarbageActivity::class.java)
    }

    private fun openFromTrash(trash: GarbageActivity, i: Int): GarbageDetailActivity {
        tapRow(trash.findViewById(R.id.garbageListView), i)
        return open(trash, GarbageDetailActivity::class.java)
    }

    // Delete asks first: Cancel keeps the todo, Yes deletes it, and the confirmation returns.
    private fun deleteForGood(trash: GarbageActivity, todo: Int) {
        val detail = openFromTrash(trash, trash.listData.indexOfFirst { it.todo_id == todo })
        detail.findViewById<View>(R.id.deleteBtn).performClick()
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, todoRow(todo).size)
        detail.findViewById<View>(R.id.deleteBtn).performClick()
        confirm()
        confirm()
        back(detail, trash)
    }

    private fun openSearch(): SearchActivity {
        val categories = launch(CategoryActivity::class.java)
        // Runs the search menu item's action as if it were tapped.
        categories.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.searchbtn, 0)
        return open(categories, SearchActivity::class.java)
    }

    private fun search(screen: SearchActivity, text: String): ListView {
        // The query is not submitted, so the results must follow the text as it changes.
        screen.findViewById<SearchView>(R.id.searchView).setQuery(text, false)
        return screen.findViewById(R.id.searchResultListView)
    }

    private fun openSummary(): SummaryActivity {
        val categories = launch(CategoryActivity::class.java)
        categories.findViewById<View>(R.id.summaryBtn).performClick()
        return open(categories, SummaryActivity::class.java)
    }

    private fun counts(summary: SummaryActivity) = rows(summary.findViewById(R.id.summaryListView)).map { text(it, R.id.summaryNumText).toInt() }

    private fun assertOpensHighlighted(from: Activity, category: Int, todo: Int) {
        val screen = open(from, TodoActivity::class.java)
        assertEquals(category, screen.intent.getIntExtra(Config.IntentKey.CATEGORY_ID.name, -1))
        val list = screen.findViewById<RecyclerView>(R.id.todoListView)
        assertEquals(todo, (list.adapter as TodoAdapter).summaryTodoID)
    }

    @Test
    fun trashListsDeletedTodosNewestFirstWithCategoryAndTime() {
        val work = addCategory("Work")
        val a = addTodo(work, "a")
        addTodo(work, "b")
        val c = addTodo(work, "c")
        trash(a); trash(c)

        val list = rows(openTrash().findViewById(R.id.garbageListView))
        // b was never trashed, so only c and a are listed, with c first as the later deletion.
        assertEquals(listOf("c", "a"), list.map { text(it, R.id.todoName) })
        assertEquals("Work", text(list[0], R.id.categoryName))
        val deleted = db.todoData(c).update_time.time
        assertEquals(DateUtil.epoc2timerString(app, deleted), text(list[0], R.id.deleteTimeText))
    }

    @Test
    fun restoreBringsBackTodoAndItsDeletedCategory() {
        val work = addCategory("Work")
        val a = addTodo(work, "a")
        addTodo(work, "b")
        // After the restore, AlarmManager holds exactly one alarm for this timer an hour ahead.
        db.registTimer(a, System.currentTimeMillis() + 3_600_000, 0, 0, "")
        db.logicalDeleteCategoryAndTodo(work)
        val trash = openTrash()

        val detail = openFromTrash(trash, trash.listData.indexOfFirst { it.todo_id == a })
        val category = detail.findViewById<TextView>(R.id.categoryNameText)
        assertEquals("Work", category.text.toString())
        assertEquals(0xFF7590EB.toInt(), (category.background as ColorDrawable).color)
        assertEquals("a", text(detail.window.decorView, R.id.todoNameText))
        detail.findViewById<View>(R.id.restoreBtn).performClick()
        confirm()
        back(detail, trash)

        assertEquals(listOf("b"), rows(trash.findViewById(R.id.garbageListView)).map { text(it, R.id.todoName) })
        assertEquals("0", todoRow(a)[0]["deleted"].toString())
        assertEquals("0", categoryRow(work)[0]["deleted"].toString())
        assertEquals(1, shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.size)
        val shown = launch(CategoryActivity::class.java).findViewById<RecyclerView>(R.id.categoryListView)
        // The restored category is the only one listed.
        assertEquals(1, shown.adapter!!.itemCount)
    }

    @Test
    fun deleteAsksThenRemovesTodoForGoodAndItsTrashedCategoryWhenEmpty() {
        val work = addCategory("Work")
        val gone = addCategory("Gone")
        val a = addTodo(work, "a")
        val g = addTodo(gone, "g")
        trash(a)
        db.logicalDeleteCategoryAndTodo(gone)
        val trash = openTrash()

        deleteForGood(trash, a)
        assertEquals(0, todoRow(a).size)
        // a's category was never trashed, so it stays when a goes.
        assertEquals(1, categoryRow(work).size)

        deleteForGood(trash, g)
        assertEquals(0, todoRow(g).size)
        assertEquals(0, categoryRow(gone).size)
        assertEquals(0, trash.findViewById<ListView>(R.id.garbageListView).adapter.count)
    }

    @Test
    fun deleteAllAsksThenEmptiesTrashAndTrashedCategory() {
        val work = addCategory("Work")
        addTodo(work, "a"); addTodo(work, "b")
        db.logicalDeleteCategoryAndTodo(work)
        val trash = openTrash()
        val menu = trash.findViewById<Toolbar>(R.id.toolbar).menu

        menu.performIdentifierAction(R.id.deleteAll, 0)
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, trash.findViewById<ListView>(R.id.garbageListView).adapter.count)
        menu.performIdentifierAction(R.id.deleteAll, 0)
        confirm()

        assertEquals(0, trash.findViewById<ListView>(R.id.garbageListView).adapter.count)
        assertEquals(0, db.select("SELECT * FROM TODO;").size)
        assertEquals(0, categoryRow(work).size)
    }

    @Test
    fun searchFindsTextAnywhereInNamesAndLeavesSecretsOutWhileLocked() {
        val work = addCategory("Work")
        val secret = addCategory("Secret", secret = true)
        val apple = addTodo(work, "apple")
        addTodo(work, "banana")
        addTodo(secret, "grape", checked = true)
        val alarm = System.currentTimeMillis() + hour
        db.registTimer(apple, alarm, 0, 0, "")
        Director.isLocked = true

        val screen = openSearch()
        // While locked, "ap" finds apple but not grape, which also contains "ap" but sits in the
        // secret category.
        assertEquals(listOf("apple"), rows(search(screen, "ap")).map { text(it, R.id.todoNameText) })
        Director.isLocked = false
        val found = rows(search(screen, "p"))
        // Unlocked, "p" matches apple and grape but not banana, giving 2.
        assertEquals(2, found.size)
        val row = found.first { text(it, R.id.todoNameText) == "apple" }
        val category = row.findViewById<TextView>(R.id.categoryNameText)
        assertEquals("Work", category.text.toString())
        assertEquals(0xFF7590EB.toInt(), category.currentTextColor)
        assertEquals(0xFF112233.toInt(), (row.findViewById<View>(R.id.todoSideView).background as ColorDrawable).color)
        assertEquals(DateUtil.getAlarmTimeString(app, 0, alarm, 0), text(row, R.id.alarmTimeText))
        // The secret mark shows only on grape's row, and grape's stored check shows as a selected
        // button and a struck-through name.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.secretImage).visibility)
        val grape = found.first { text(it, R.id.todoNameText) == "grape" }
        assertEquals(View.VISIBLE, grape.findViewById<View>(R.id.secretImage).visibility)
        assertTrue(grape.findViewById<View>(R.id.todocheckBtn).isSelected)
        assertTrue(grape.findViewById<TextView>(R.id.todoNameText).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)

        assertEquals(0, search(screen, "  ").adapter.count)
    }

    @Test
    fun searchRowCheckIsStoredAndTapOpensItsCategoryHighlighted() {
        val work = addCategory("Work")
        val apple = addTodo(work, "apple")
        val screen = openSearch()
        val list = search(screen, "pl")

        // Checking from a search row writes checked = 1 at once.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.todocheckBtn).performClick()
        assertEquals("1", todoRow(apple)[0]["checked"].toString())
        tapRow(list, 0)
        assertTrue(screen.isFinishing)
        assertOpensHighlighted(screen, work, apple)
    }

    @Test
    fun summaryCountsFourKindsLeavingSecretsOutWhileLocked() {
        val work = addCategory("Work")
        val secret = addCategory("Secret", secret = true)
        val now = System.currentTimeMillis()
        db.registTimer(addTodo(work, "ahead"), now + hour, 0, 0, "")
        db.registTimer(addTodo(work, "repeating", checked = true), now - hour, 1, 0, "")
        db.registTimer(addTodo(work, "past"), now - hour, 0, 0, "")
        db.registTimer(addTodo(secret, "hidden"), now - hour, 0, 0, "")
        addTodo(secret, "hidden done", checked = true)
        Director.isLocked = true

        val summary = openSummary()
        assertEquals(listOf(2, 1, 2, 1), counts(summary))
        Director.isLocked = false
        assertEquals(listOf(3, 2, 2, 2), counts(openSummary()))
    }

    @Test
    fun summaryRowOpensDetailWhoseChecksAndTapsWorkAndCountsRefresh() {
        val work = addCategory("Work")
        val a = addTodo(work, "a")
        addTodo(work, "b", checked = true)
        val summary = openSummary()

        tapRow(summary.findViewById(R.id.summaryListView), 0)
        val detail = open(summary, SummaryDetailActivity::class.java)
        // Row 0 is the unchecked kind, titled Not done, and its detail lists only a.
        assertEquals("Not done", detail.findViewById<Toolbar>(R.id.toolbar).title)
        val list = detail.findViewById<ListView>(R.id.summaryDetailListView)
        val row = list.adapter.getView(0, null, list)
        assertEquals(listOf("a"), rows(list).map { text(it, R.id.todoNameLabel) })
        assertEquals("Work", text(row, R.id.categoryNameText))
        row.findViewById<View>(R.id.todocheckBtn).performClick()
        assertEquals("1", todoRow(a)[0]["checked"].toString())
        tapRow(list, 0)
        assertOpensHighlighted(detail, work, a)

        resume(summary)
        // After the resume the counts are read again. a is now checked, so the unchecked count
        // drops to 0 and the checked count rises to 2.
        assertEquals(listOf(0, 2, 0, 0), counts(summary))
    }
}
