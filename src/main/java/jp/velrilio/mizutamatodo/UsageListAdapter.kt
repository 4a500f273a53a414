/*
 * Backs the help list by reading straight from the list of sections it is given, with each section
 * as a group headed by its title and each of its rows as a child showing the row title. Group and
 * child views come from two different layouts, and each is inflated only when the list passes no
 * view to reuse. All IDs are 0 and hasStableIds is false.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.solvalia.mizutamatodo.data.UsageRowDAO
import com.solvalia.mizutamatodo.data.UsageSectionDAO

class UsageListAdapter(val context: Context, val usageInfo: List<UsageSectionDAO>): BaseExpandableListAdapter() {
    /**
     * Obtained once from the context and reused for every group and child view.
     */
    val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // リストを作成する時に呼ばれる(グループの数)
    override fun getGroupCount(): Int {
        return usageInfo.size
    }

    // 子アイテムの数
    override fun getChildrenCount(groupPosition: Int): Int {
        // groupPosition must lie within usageInfo, and the same holds for every positional lookup
        // below.
        return usageInfo[groupPosition].rows.size
    }

    // セクション行の内容をオブジェクトとして返す
    override fun getGroup(groupPosition: Int): UsageSectionDAO {
        return usageInfo[groupPosition]
    }

    // 行の内容をUsageRowDAOのオブジェクトとして返す
    override fun getChild(groupPosition: Int, childPosition: Int): UsageRowDAO {
        return usageInfo[groupPosition].rows[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Every group gets the same ID 0, and every child below does as well.
        return 0L
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return 0L
    }

    override fun hasStableIds(): Boolean {
        // Reporting unstable IDs tells the list not to track items by their ID, which matters
        // because all IDs are 0.
        return false
    }

    // セクション行のビューを返す(セクション名)
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?,
                              parent: ViewGroup?): View {
        // 一度読み込んでいれば使いまわす、初回はxml読み込みを行う
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.image_list_layout, parent, false)
        }
        // The !! cannot fail, because a null convertView was replaced by a freshly inflated one
        // just above.
        convertView!!.findViewById<TextView>(R.id.imageListSectionText).text = usageInfo[groupPosition].sectionTitle
        return convertView
    }

    // セクションの行のビューを返す
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
                              parent: ViewGroup?): View {
        // 一度読み込んでいれば使いまわす、初回はxml読み込みを行う
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.usage_list_layout, parent, false)
        }
        // The child layout differs from the group layout, so the text view is looked up by
        // usageTitleText rather than by the section text ID.
        convertView!!.findViewById<TextView>(R.id.usageTitleText).text = usageInfo[groupPosition].rows[childPosition].title
        return convertView
    }

    // 行を選択できるようにする
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // Returning true lets row taps reach the child click listener that UsageActivity sets.
        return true
    }
}
