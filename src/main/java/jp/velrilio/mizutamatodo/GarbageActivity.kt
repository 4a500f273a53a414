package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.SQL
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.data.TodoDAO

import org.jetbrains.anko.alert

class GarbageActivity : AppCompatActivity() {
    /**
     * Created with the activity as its context while the activity is being constructed, before
     * onCreate runs.
     */
    var sqliteUtil = SQLiteUtil(this)
    var listData: List<TodoDAO> = listOf()
    /**
     * Stops quick taps from launching the detail screen twice; onResume resets it.
     */
    var isClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_garbage)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.setting_garbage)
        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == R.id.deleteAll) {
                    // Deletion runs only from the dialog's positive button; cancel leaves
                    // everything as it is.
                    alert ( getString(R.string.alldelete_alertmsg) ) {
                        negativeButton(android.R.string.cancel) {}
                        positiveButton(android.R.string.yes) { execPhysicalAllDelete() }
                    }.show()
                }
                return true
            }
        })

        findViewById<ListView>(R.id.garbageListView).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (!isClicked) {
                    isClicked = true
                    val intent = Intent(this@GarbageActivity, GarbageDetailActivity::class.java)
                    // The tapped row's ids, names and color are passed to the detail screen under
                    // the IntentKey enum names as extra keys.
                    intent.putExtra(Config.IntentKey.CATEGORY_ID.name, listData[position].category_id)
                    intent.putExtra(Config.IntentKey.TODO_ID.name, listData[position].todo_id)
                    intent.putExtra(Config.IntentKey.CATEGORY_NAME.name, listData[position].category_name)
                    intent.putExtra(Config.IntentKey.TODO_NAME.name, listData[position].name)
                    intent.putExtra(Config.IntentKey.COLOR.name, listData[position].color)
                    // Request code 0 is never checked in onActivityResult, so any return from the
                    // detail screen refreshes the list.
                    startActivityForResult(intent, 0)
                }
            }
        })

        updateList()
    }

    fun execPhysicalAllDelete() {
        for (todo in listData) {
            sqliteUtil.phyisicalDeleteTodo(todo.todo_id, todo.category_id)
        }
        updateList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actionbar_garbage_menu, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        isClicked = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updateList()
    }


    fun updateList() {
        val cursor = sqliteUtil.select(SQL.SELECT_TODO_FOR_GARBAGE)
        listData = TodoDAO.createDAOs(cursor)
        findViewById<ListView>(R.id.garbageListView).adapter = GarbageAdapter(this, listData)
    }
}
