/*
 * Lets the user tick categories for one group and returns the ticked ids to the caller. onCreate
 * reads the group id, group name and current category ids from the launching Intent. It then loads
 * all categories through SQLiteUtil, pre-ticks those whose id is in the list and hands them to
 * GroupCategoryAdapter. Taps come back through onItemClick, which flips the flag in categoryList
 * and restyles the row. The add button collects every ticked id into the same Intent and finishes
 * with RESULT_OK.
 */
package jp.velrilio.mizutamatodo

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvalia.mizutamatodo.data.CategoryDAO
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.SQLiteUtil

import org.jetbrains.anko.textColor

class GroupCategorySelectActivity : AppCompatActivity(),
    GroupCategoryViewHolder.ItemClickListener {
    var groupID = 0
    lateinit var adapter: GroupCategoryAdapter
    var isClicked = false
    var categoryList: List<CategoryDAO> = ArrayList<CategoryDAO>()
    var groupName: String = ""
    var groupCategoryId: ArrayList<Int> = ArrayList<Int>()
    var sqLiteUtil = SQLiteUtil(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_category_select)
        // GROUP_ID defaults to -1 when the Intent lacks it. The other two extras are required, and
        // if either is missing the !! throws a NullPointerException.
        groupID = getIntent().getIntExtra(Config.IntentKey.GROUP_ID.name, -1)
        this.groupName = getIntent().getStringExtra(Config.IntentKey.GROUP_NAME.name)!!
        this.groupCategoryId = getIntent().getIntegerArrayListExtra(
            Config.IntentKey.GROUP_CATEGORY_ID.name
        )!!

        val addGroupCategoryBtn = findViewById<ImageButton>(R.id.addGroupCategoryBtn)
        addGroupCategoryBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isClicked is only ever set to true in this activity, so a second tap before
                // finish() completes cannot post another result.
                if (isClicked) {
                    return
                }
                isClicked = true
                // Reusing the launching Intent sends GROUP_ID and GROUP_NAME back unchanged, with
                // GROUP_CATEGORY_ID overwritten by the ticked ids.
                val intent = getIntent()
                val idList = ArrayList<Int>()
                for (dao in categoryList) {
                    if (dao.isChecked) {
                        idList.add(dao.category_id)
                    }
                }

                intent.putIntegerArrayListExtra(
                    Config.IntentKey.GROUP_CATEGORY_ID.name,
                    idList
                )
                setResult(RESULT_OK, intent)
                finish()
            }
        })

        val categoryView = findViewById<RecyclerView>(R.id.categoryListView)
        categoryView.setHasFixedSize(false)
        categoryView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        categoryList = sqLiteUtil.categoryGroup()
        // Every row's flag is reset from groupCategoryId. For example, with ids [3, 7] and
        // categories 3, 5 and 7, the flags become true, false and true.
        for (i in categoryList.indices) {
            if (groupCategoryId.indexOf(categoryList.get(i).category_id) != -1) {
                categoryList.get(i).isChecked = true
            } else {
                categoryList.get(i).isChecked = false
            }
        }

        adapter = GroupCategoryAdapter(
            this, this, categoryList,
            this.groupName
        )
        findViewById<RecyclerView>(R.id.categoryListView).setAdapter(adapter)
    }

    override fun onItemClick(viewHolder: GroupCategoryViewHolder, position: Int) {
        // The model flag is flipped first, so categoryList holds the state that onBindViewHolder
        // redraws. The styling below matches onBindViewHolder, so a row that is rebound after
        // scrolling looks the same.
        categoryList.get(position).isChecked = !categoryList.get(position).isChecked
        if (categoryList.get(position).isChecked) {
            viewHolder.groupCategoryNameText.setTypeface(Typeface.DEFAULT_BOLD)
            viewHolder.groupCategoryNameText.setText(groupName)
            viewHolder.groupCategoryNameText.textColor = Color.WHITE
            viewHolder.checkedImage.visibility = View.VISIBLE
        } else {
            viewHolder.groupCategoryNameText.setTypeface(Typeface.DEFAULT)
            viewHolder.groupCategoryNameText.setText(categoryList.get(position).group_name)
            viewHolder.groupCategoryNameText.textColor = Color.BLACK
            viewHolder.checkedImage.visibility = View.INVISIBLE
        }
    }
}
