package jp.velrilio.mizutamatodo

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupTest : GroupTrashTestScreens() {

    // The editor loads the picture catalogue on a thread and finishes its set-up on the main looper.
    private fun loaded(screen: GroupEditActivity): GroupEditActivity {
        // The poll gives up after ten seconds and returns the screen anyway, so a catalogue that
        // never finishes loading fails the later assertions instead of hanging the test.
        val deadline = System.currentTimeMillis() + 10000
        // Each pass sleeps 10 ms to let the loader thread progress, then idles the main looper so
        // that posted set-up runs; the progress bar's visibility is the only completion signal
        // checked.
        while (screen.findViewById<View>(R.id.progressBar).visibility == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        return screen
    }

    private fun tap(view: View) {
        // Sends a down and then an up at (1,1) with the same time stamp through
        // dispatchTouchEvent, so the row receives a real touch sequence rather than a performClick
        // call.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /**
     * Reads a child view's text as a String, so a CharSequence with spans compares equal to a
     * plain literal.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * The row index follows the picker's categoryList order; a name that is not in the list gives
     * indexOfFirst's -1.
     */
    private fun pickRow(pick: GroupCategorySelectActivity, name: String) =
        row(pick.findViewById(R.id.categoryListView), pick.categoryList.indexOfFirst { it.name == name })

    private fun openGroups(): GroupActivity {
        // The group-first flag is set before MainActivity launches, so the screen that open
        // expects next is GroupActivity.
        Director.setGroupFirstScreen(true)
        return open(launch(MainActivity::class.java), GroupActivity::class.java)
    }

    /**
     * Robolectric's drawable shadow records the resource id a drawable was created from, so the
     * preview is compared by resource rather than by pixels.
     */
    private fun previewRes(edit: GroupEditActivity) =
        shadowOf(edit.findViewById<ImageView>(R.id.mizutamaImageView).drawable).createdFromResId

    /**
     * Builds the mipmap name "thumb" followed by the id and resolves it in the app package;
     * getIdentifier yields 0 when no such resource exists.
     */
    private fun thumb(id: Any) = RuntimeEnvironment.getApplication().let { it.resources.getIdentifier("thumb$id", "mipmap", it.packageName) }

    @Test
    fun createGroupFromCategoryScreenWithTickedCategories() {
        val work = addCategory("Work")
        val home = addCategory("Home")
        addTodo(work, "a"); addTodo(work, "b"); addTodo(work, "c", checked = true)
        Director.setDispedGroupTutorial(true)

        val categories = launch(CategoryActivity::class.java)
        categories.findViewById<View>(R.id.groupBtn).performClick()
        val groups = open(categories, GroupActivity::class.java)
        groups.findViewById<View>(R.id.addGroupBtn).performClick()
        val edit = loaded(open(groups, GroupEditActivity::class.java))
        assertEquals("New group", edit.findViewById<EditText>(R.id.groupNameText).text.toString())
        // A new group starts with the first picture of the first catalogue section as its preview.
        assertEquals(thumb(edit.itemList[0].images[0]), previewRes(edit))
        // There is nothing to delete while creating a group, so the delete button is hidden.
        assertEquals(View.INVISIBLE, edit.findViewById<View>(R.id.deleteGroupBtn).visibility)

        edit.findViewById<View>(R.id.addTodoToGroupBtn).performClick()
        val pick = open(edit, GroupCategorySelectActivity::class.java)
        tap(pickRow(pick, "Work"))
        pick.findViewById<View>(R.id.addGroupCategoryBtn).performClick()
        back(pick, edit)
        edit.findViewById<View>(R.id.compGroupBtn).performClick()
        back(edit, groups)

        val cell = row(groups.findViewById(R.id.groupListView), 0)
        assertEquals("New group", text(cell, R.id.groupNameText))
        assertEquals("1", text(cell, R.id.groupCategoryNumText))
        assertEquals("2", text(cell, R.id.badgeText))
        assertTrue(groupOf(work) > 0)
        assertEquals(-1, groupOf(home))
    }

    @Test
    fun groupScreenListsGroupsInOrderWithCountsAndBadgesWithoutSecretsWhileLocked() {
        // A is added first but its order is then moved to 5, so B takes grid position 0. While
        // locked, the secret category is left out of A's counts: one category and badge 2 (a and
        // b). Once unlocked, A counts 2 categories and badge 3, because s is added. Home has badge
        // = false, so B's badge view is hidden.
        val work = addCategory("Work")
        val secret = addCategory("Secret", secret = true)
        val home = addCategory("Home", badge = false)
        addTodo(work, "a"); addTodo(work, "b"); addTodo(work, "c", checked = true)
        addTodo(secret, "s"); addTodo(home, "h")
        db.addGroup("A", 1280, "system", listOf(work, secret), false)
        db.addGroup("B", 1279, "system", listOf(home), false)
        db.changeGroupOrderWithId(groupOf(work), 5)
        Director.isLocked = true

        val grid = openGroups().findViewById<RecyclerView>(R.id.groupListView)
        // The group grid lays out five cells per row.
        assertEquals(5, (grid.layoutManager as GridLayoutManager).spanCount)
        val b = row(grid, 0)
        val a = row(grid, 1)
        assertEquals("B", text(b, R.id.groupNameText))
        assertEquals("1", text(b, R.id.groupCategoryNumText))
        assertEquals(View.INVISIBLE, b.findViewById<View>(R.id.badgeText).visibility)
        assertEquals("A", text(a, R.id.groupNameText))
        assertEquals("1", text(a, R.id.groupCategoryNumText))
        assertEquals("2", text(a, R.id.badgeText))

        Director.isLocked = false
        val unlocked = row(openGroups().findViewById(R.id.groupListView), 1)
        assertEquals("2", text(unlocked, R.id.groupCategoryNumText))
        assertEquals("3", text(unlocked, R.id.badgeText))
    }

    @Test
    fun tappingPictureOpensThatGroupsCategoriesAndGroupButtonGoesBack() {
        // Tapping the picture opens the category screen filtered to that group, titled with the
        // group's name, and showing only Work. The group button then finishes that screen instead
        // of opening another.
        val work = addCategory("Work")
        addCategory("Home")
        db.addGroup("Office", 1280, "system", listOf(work), false)
        val groups = openGroups()

        row(groups.findViewById(R.id.groupListView), 0).findViewById<View>(R.id.groupImageBtn).performClick()
        val categories = open(groups, CategoryActivity::class.java)
        assertEquals("Category(Office)", categories.findViewById<Toolbar>(R.id.toolbar).title)
        val list = categories.findViewById<RecyclerView>(R.id.categoryListView)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Work", text(row(list, 0), R.id.categoryNameText))
        categories.findViewById<View>(R.id.groupBtn).performClick()
        assertTrue(categories.isFinishing)
    }

    @Test
    fun categoryButtonOpensCategoriesWhenGroupsComeFirstElseGoesBack() {
        // When groups are the first screen, the category button starts CategoryActivity. When
        // GroupActivity is launched directly with the flag off, the same button only finishes it.
        val first = openGroups()
        first.findViewById<View>(R.id.categoryBtn).performClick()
        open(first, CategoryActivity::class.java)

        Director.setGroupFirstScreen(false)
        val opened = launch(GroupActivity::class.java)
        opened.findViewById<View>(R.id.categoryBtn).performClick()
        assertTrue(opened.isFinishing)
    }

    @Test
    fun tappingNameEditsGroupStoringPictureAndExactlyTickedCategories() {
        val work = addCategory("Work")
        val home = addCategory("Home")
        val other = addCategory("Other")
        db.addGroup("Office", 1280, "system", listOf(work, home), false)
        val groups = openGroups()

        row(groups.findViewById(R.id.groupListView), 0).findViewById<View>(R.id.groupNameBtn).performClick()
        val edit = loaded(open(groups, GroupEditActivity::class.java))
        assertEquals("Office", edit.findViewById<EditText>(R.id.groupNameText).text.toString())
        assertEquals(thumb(1280), previewRes(edit))
        val section = edit.findViewById<ListView>(R.id.imageListView).let { it.adapter.getView(0, null, it) }
        val pictures = section.findViewById<GridView>(R.id.imageGridView)
        // getView with a null convertView builds a fresh cell for the fifth picture of the first
        // section; clicking its background view selects that picture.
        pictures.adapter.getView(4, null, pictures).findViewById<View>(R.id.imageGridBgView).performClick()
        val picked = edit.itemList[0].images[4]
        assertEquals(thumb(picked), previewRes(edit))

        edit.findViewById<View>(R.id.addTodoToGroupBtn).performClick()
        val pick = open(edit, GroupCategorySelectActivity::class.java)
        assertEquals("Office", text(pickRow(pick, "Home"), R.id.groupCategoryNameText))
        assertEquals("", text(pickRow(pick, "Other"), R.id.groupCategoryNameText))
        tap(pickRow(pick, "Home"))
        tap(pickRow(pick, "Other"))
        val ticked = pickRow(pick, "Other").findViewById<TextView>(R.id.groupCategoryNameText)
        assertEquals("Office", ticked.text.toString())
        assertEquals(Typeface.DEFAULT_BOLD, ticked.typeface)
        assertEquals(-0x1, ticked.currentTextColor)
        assertEquals(View.VISIBLE, pickRow(pick, "Other").findViewById<View>(R.id.checkImage).visibility)
        assertEquals(View.INVISIBLE, pickRow(pick, "Home").findViewById<View>(R.id.checkImage).visibility)
        pick.findViewById<View>(R.id.addGroupCategoryBtn).performClick()
        assertEquals(setOf(work, other), shadowOf(pick).resultIntent.getIntegerArrayListExtra("GROUP_CATEGORY_ID")!!.toSet())
        back(pick, edit)
        edit.findViewById<View>(R.id.compGroupBtn).performClick()
        back(edit, groups)

        val office = groupOf(work)
        assertEquals(office, groupOf(other))
        assertEquals(-1, groupOf(home))
        assertEquals(picked, db.groupData(office).image_id)
        assertEquals("2", text(row(groups.findViewById(R.id.groupListView), 0), R.id.groupCategoryNumText))
    }

    @Test
    fun deleteAsksFirstThenRemovesGroupAndReleasesItsCategories() {
        val work = addCategory("Work")
        db.addGroup("Office", 1280, "system", listOf(work), false)
        val groups = openGroups()
        row(groups.findViewById(R.id.groupListView), 0).findViewById<View>(R.id.groupNameBtn).performClick()
        val edit = loaded(open(groups, GroupEditActivity::class.java))

        edit.findViewById<View>(R.id.deleteGroupBtn).performClick()
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        edit.findViewById<View>(R.id.deleteGroupBtn).performClick()
        backOutOfDialog()
        assertTrue(groupOf(work) > 0)
        edit.findViewById<View>(R.id.deleteGroupBtn).performClick()
        confirm()
        back(edit, groups)

        assertEquals(-1, groupOf(work))
        assertEquals(0, groups.findViewById<RecyclerView>(R.id.groupListView).adapter!!.itemCount)
    }

    @Test
    fun reloadBroadcastRefreshesTheOpenGroupScreen() {
        val grid = openGroups().findViewById<RecyclerView>(R.id.groupListView)
        db.addGroup("A", 1280, "system", listOf(addCategory("Work")), false)
        LocalBroadcastManager.getInstance(grid.context).sendBroadcast(Intent(Config.IntentKey.RELOAD_CATEGORY.name))
        idle()
        assertEquals(1, grid.adapter!!.itemCount)
    }

    @Test
    fun draggingAGroupStoresTheNewOrderAndTapsFollowIt() {
        for (name in listOf("A", "B", "C")) db.addGroup(name, 1280, "system", listOf(), false)
        val grid = openGroups().findViewById<RecyclerView>(R.id.groupListView)
        val helper = grid.getItemDecorationAt(0) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        row(grid, 0)
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(2)!!, grid.findViewHolderForAdapterPosition(0)!!)
        row(grid, 0).findViewById<View>(R.id.groupImageBtn).performClick()
        assertEquals("C", shadowOf(grid.context as GroupActivity).nextStartedActivity.getStringExtra("GROUP_NAME"))

        val reopened = openGroups().findViewById<RecyclerView>(R.id.groupListView)
        assertEquals(listOf("C", "A", "B"), (0..2).map { text(row(reopened, it), R.id.groupNameText) })
    }

    @Test
    fun nameStaysUnderFifteenCharactersAndEnterEndsEditingWithDefaultForBlank() {
        val edit = loaded(launch(GroupEditActivity::class.java))
        val name = edit.findViewById<EditText>(R.id.groupNameText)
        edit.findViewById<View>(R.id.groupNameBtn).performClick()
        assertEquals("", name.text.toString())
        repeat(15) { name.text.insert(name.text.length, "x") }
        assertEquals(14, name.text.length)
        name.text.insert(name.text.length, "\n")
        assertEquals("x".repeat(14), name.text.toString())
        assertFalse(name.isCursorVisible)
        edit.findViewById<View>(R.id.groupNameBtn).performClick()
        assertEquals("x".repeat(14), name.text.toString())

        name.setText("  ")
        name.text.insert(2, "\n")
        assertEquals("New group", name.text.toString())
    }

    @Test
    fun jumpButtonsScrollTheCatalogueToTheirSection() {
        val edit = loaded(launch(GroupEditActivity::class.java))
        val list = edit.findViewById<ListView>(R.id.imageListView)
        edit.findViewById<View>(R.id.jump2foodbtn).performClick()
        idle()
        val food = edit.itemList.indexOfFirst { it.sectionName.contains("food") }
        assertEquals(food, list.firstVisiblePosition)
        assertFalse(edit.findViewById<View>(R.id.jump2seasonbtn).isEnabled)
    }

    @Test
    fun categoryScreenShowsGroupButtonOverFourCategoriesOrOnceGroupsWereUsed() {
        repeat(4) { addCategory("c$it") }
        assertEquals(View.INVISIBLE, launch(CategoryActivity::class.java).findViewById<View>(R.id.groupBtn).visibility)
        addCategory("c5")
        assertEquals(View.VISIBLE, launch(CategoryActivity::class.java).findViewById<View>(R.id.groupBtn).visibility)
    }
}
