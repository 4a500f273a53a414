/*
 * Feeds a two-level settings list to an ExpandableListView. Each group is a section heading taken
 * from a string resource in sectionData, and each child is a SettingDAO row drawn with its icon
 * and title. setDataSource must run before the list asks for counts or views, because both lists
 * are lateinit and throw if read unset. Rows whose titleRes is the default-group-display or
 * add-to-bottom setting show a switch seeded from Director and report toggles through
 * switchListener, while every other row hides the switch.
 */
package jp.velrilio.mizutamatodo

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SettingDAO

class DrawerAdapter(val context: Context) : BaseExpandableListAdapter() {
    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Outer index is the group and inner index the child; its outer size must match sectionData,
     * because getGroupCount counts this list while getGroupView indexes sectionData.
     */
    lateinit var listData: List<List<SettingDAO>>
    /**
     * String resource ids for the group headings, parallel to listData by index.
     */
    lateinit var sectionData: List<Int>
    /**
     * Receives each toggle with the row's titleRes, so one listener can tell the two settings
     * apart; while null, toggles are dropped.
     */
    var switchListener: DrawerSwitchListener? = null

    interface DrawerSwitchListener {
        fun onCheckedChanged(titleRes: Int, isChecked: Boolean)
    }

    /**
     * Only swaps the references and does not notify the view, so a change made after the list is
     * shown needs notifyDataSetChanged to appear.
     */
    fun setDataSource(data: List<List<SettingDAO>>, sectionData: List<Int>) {
        this.listData = data
        this.sectionData = sectionData
    }

    override fun getGroupCount(): Int {
        return listData.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return listData[groupPosition].size
    }

    override fun getGroup(groupPosition: Int): String {
        return context.getString(sectionData[groupPosition])
    }

    override fun getChild(groupPosition: Int, childPosition: Int): SettingDAO {
        return listData[groupPosition][childPosition]
    }

    /**
     * Every group and child id is 0 and hasStableIds is false, so rows are told apart by position
     * alone.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return 0
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return 0
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Reuses the recycled groupView when one is passed, otherwise inflates a new one without
     * attaching it to parent.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, groupView: View?, parent: ViewGroup?): View {
        @SuppressLint("ViewHolder", "InflateParams")
        val view = groupView ?: layoutInflater.inflate(R.layout.drawer_group_layout, parent, false)
        view.findViewById<TextView>(R.id.groupText).text = context.getString(sectionData[groupPosition])
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, childView: View?, parent: ViewGroup?): View {
        @SuppressLint("ViewHolder", "InflateParams")
        val view = childView ?: layoutInflater.inflate(R.layout.drawer_layout, parent, false)
        view.findViewById<ImageView>(R.id.settingIcon).setImageResource(listData[groupPosition][childPosition].iconRes)
        view.findViewById<TextView>(R.id.settingText).text = context.getString(listData[groupPosition][childPosition].titleRes)
        val dSeparator = view.findViewById<ImageView>(R.id.drawerSeparator)
        // Hides the separator under the last child of each group; with 3 children only
        // childPosition 2 hides it. The else branch matters because a recycled view may still be
        // INVISIBLE from an earlier last row.
        if (childPosition == this.listData[groupPosition].size - 1) {
            dSeparator.visibility = View.INVISIBLE
        }
        else {
            dSeparator.visibility = View.VISIBLE
        }

        // Both switch branches set VISIBLE explicitly, since a recycled view may come from a row
        // that hid the switch.
        if (listData[groupPosition][childPosition].titleRes == R.string.setting_default_group_disp) {
            // 初期表示グループの切り替えスイッチ
            val switch = view.findViewById<Switch>(R.id.settingSwitch)
            switch.visibility = View.VISIBLE
            // groupPosition and childPosition are captured when the row is bound, so the reported
            // titleRes is that of the row this view was last bound to.
            val mListener = object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    switchListener?.onCheckedChanged(listData[groupPosition][childPosition].titleRes, isChecked)
                }
            }
            // The listener is attached before isChecked is set, so seeding from Director also
            // fires switchListener with the stored value whenever it differs from the switch's
            // current state.
            switch.setOnCheckedChangeListener(mListener)
            if (this.listData[groupPosition][childPosition].titleRes == R.string.setting_default_group_disp) {
                switch.isChecked = Director.isGroupFirstScreen()
            }
        } else if (listData[groupPosition][childPosition].titleRes == R.string.setting_addtobottom) {
            // 新しいtodoをリストの末尾に追加するスイッチ
            val switch = view.findViewById<Switch>(R.id.settingSwitch)
            switch.visibility = View.VISIBLE
            switch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    switchListener?.onCheckedChanged(listData[groupPosition][childPosition].titleRes, isChecked)
                }
            })
            if (this.listData[groupPosition][childPosition].titleRes == R.string.setting_addtobottom) {
                switch.isChecked = Director.isAddBottom()
            }
        } else {
            // その他の項目ではスイッチを表示しない
            val switch = view.findViewById<Switch>(R.id.settingSwitch)
            // INVISIBLE still reserves the switch's space in the row layout, unlike GONE.
            switch.visibility = View.INVISIBLE
        }
        return view
    }

    /**
     * Every child is selectable, so taps on any setting row reach the list's child click handling.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
