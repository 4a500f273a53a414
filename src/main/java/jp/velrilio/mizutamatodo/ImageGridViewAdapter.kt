/*
 * Fills a grid with thumbnail buttons, one per image ID in itemList, and marks the button whose ID
 * equals setImageID as selected. Each cell keeps its image ID in the button tag, and a tap passes
 * that ID to itemClickListener, so the caller decides what choosing an image means.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView

import com.bumptech.glide.Glide

class ImageGridViewAdapter(val context: Context,
                           val setImageID: Int,
                           val itemList: List<Int>,
                           val itemClickListener: ItemClickListener) : BaseAdapter() {

    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell may still hold another item's tag and selected state, so both are set
        // again on every call rather than only when the cell is inflated.
        val rowView = convertView ?:
        //レイアウトXMLを元にViewアイテムを作成
        layoutInflater.inflate(R.layout.image_grid_layout, parent, false)

        // サムネイル画像を読み込む
        rowView.findViewById<ImageView>(R.id.imageGridView).also {
            // The drawable is looked up by name, so ID 3 loads the mipmap resource thumb3 from
            // this package.
            val resId = context.resources.getIdentifier("thumb${getItem(position)}", "mipmap", context.packageName)
            Glide.with(context).load(resId).into(it)
        }

        rowView.findViewById<ImageButton>(R.id.imageGridBgView).also {
            it.tag = getItem(position)    // タップして判断できるようにViewに画像IDを格納
            it.setOnClickListener {
                // Reads the ID back from the tag, so the value matches whichever item this reused
                // view shows at the time of the tap.
                itemClickListener.onItemClick(it.tag.toString().toInt())    // タップしたときItemClickListenerに通知
            }

            if (getItem(position) == setImageID) {
                // 選択されている場合
                it.setSelected(true)
            } else {
                it.setSelected(false)
            }
        }

        return rowView
    }

    override fun getItem(position: Int): Int {
        return itemList[position]
    }

    /**
     * The image ID itself serves as the item ID.
     */
    override fun getItemId(position: Int): Long {
        return itemList[position].toLong()
    }

    override fun getCount(): Int {
        return itemList.size
    }

    interface ItemClickListener {
        fun onItemClick(imageID: Int)
    }
}
