/*
 * Binds SummaryDAO items to rows that show an icon, a title looked up from its string resource ID,
 * and the count. Rows offered as convertView are reused, and the icon, title and count are all
 * rewritten on each bind, so recycled rows show the current item.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

class SummaryAdapter(
        val context: Context,
        var listData: List<SummaryDAO>
        ) : BaseAdapter() {

    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return listData.size
    }

    override fun getItem(position: Int): Any {
        return listData[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports ID 0, so callers rely on position instead.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var view = convertView
        if (view == null){
            view = layoutInflater.inflate(R.layout.summary_list_layout, parent, false)
        }

        view!!.findViewById<ImageView>(R.id.summaryIconImage).setImageResource(listData[position].iconRes)
        view.findViewById<TextView>(R.id.summaryTitleText).run {
            text = context.getString(listData[position].titleRes)
        }
        view.findViewById<TextView>(R.id.summaryNumText).run {
            text = listData[position].num.toString()
        }

        return view
    }
}
