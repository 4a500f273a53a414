package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.data.TodoDAO

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppCompatActivity(), SearchAdapter.TodoCheckListener {

    var dataList: List<TodoDAO> = emptyList()
     var sqliteUtil = SQLiteUtil(this)
    var isClicked = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)


        searchView.setIconifiedByDefault(false)
        searchView.isSubmitButtonEnabled = false

        searchView.requestFocus()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // The list updates on every keystroke, so the submit button is hidden and
            // onQueryTextSubmit does nothing.
            override fun onQueryTextChange(newText: String?): Boolean {
                updateList(newText!!)
                return false
            }
        })

        searchResultListView.setOnItemClickListener { _, _, i, _ ->
            if (!isClicked) {
                isClicked = true
                val intent = Intent(this@SearchActivity, TodoActivity::class.java)
                intent.putExtra(Config.IntentKey.CATEGORY_ID.name, dataList[i].category_id)
                intent.putExtra(Config.IntentKey.SUMMARY_TOOD_ID.name, dataList[i].todo_id)
                this@SearchActivity.startActivity(intent)
                this@SearchActivity.finish()
            }
        }
    }

    fun updateList(searchWord: String) {
        // Blank or whitespace-only input, such as "  ", empties the list without a query; a
        // non-blank word is passed to the search untrimmed.
        dataList = if (searchWord.trim() == "") {
            emptyList()
        } else {
            sqliteUtil.searchTodoWithKeyword(searchWord)
        }

        searchResultListView.adapter = SearchAdapter(this, dataList, this)
    }

    override fun onCheckChanged(position: Int, checked: Boolean) {
        // The adapter shares this list and flips dataList[position].checked before calling here,
        // so the stored flag already holds the new state.
        sqliteUtil.checkTodoWithTodoId(dataList[position].todo_id, dataList[position].checked)
    }
}
