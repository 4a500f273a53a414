/*
 * Lists image sections, each row showing the section name above a nested ImageGridViewAdapter grid
 * of that section's images. The grid's column count and height are worked out from the screen
 * width so that every row of thumbnails is laid out at full height inside the list row.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView

import jp.velrilio.mizutamatodo.data.ImageSectionData
import jp.velrilio.mizutamatodo.util.CommonUtil

class ImageListAdapter(val context: Context,
                       val setImageID: Int,
                       val itemList: List<ImageSectionData>,
                       val itemClickListener: ImageGridViewAdapter.ItemClickListener) : BaseAdapter() {

    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = convertView ?:
        //レイアウトXMLを元にViewアイテムを作成
        layoutInflater.inflate(R.layout.image_list_layout, parent, false)

        rowView.findViewById<TextView>(R.id.imageListSectionText).also {
            it.text = getItem(position).sectionName
        }

        // 1画像の一辺のサイズを80にし、端末サイズの最大列数を算出
        val maxColumnWith = 80
        val gvSize = CommonUtil.getScreenSize(context).width
        // Integer division drops the remainder: a 1080 px wide screen, with 80 dp at 240 px, gives
        // 4 columns.
        val colNum = gvSize / CommonUtil.dp2px(context, maxColumnWith)
        // 行数を算出し、gridViewの高さを設定
        val rowNum = Math.ceil(getItem(position).images.size.toDouble() / colNum.toDouble()).toInt()
        rowView.findViewById<GridView>(R.id.imageGridView).also {
            // A new inner adapter is built on every bind, and all of them share setImageID and the
            // one listener, so taps from every section reach the same receiver.
            it.adapter = ImageGridViewAdapter(context, setImageID, getItem(position).images, itemClickListener)
            it.numColumns = colNum
            it.layoutParams.height = CommonUtil.dp2px(context, rowNum * maxColumnWith)
        }

        return rowView
    }

    override fun getItem(position: Int): ImageSectionData {
        return itemList[position]
    }

    override fun getItemId(position: Int): Long {
        // Rows have no distinct IDs; every row reports 0.
        return 0
    }

    override fun getCount(): Int {
        return itemList.size
    }
}
