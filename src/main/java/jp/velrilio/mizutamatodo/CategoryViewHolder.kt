/*
 * Caches the views of one category row, looked up once by id from the inflated row, so a
 * RecyclerView adapter can rebind them without repeated findViewById calls.
 */
package jp.velrilio.mizutamatodo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Callback contract that hands back the holder itself along with its adapter position and an
     * x/y coordinate pair.
     */
    interface ItemClickListener {
        fun onItemClick(viewHolder: CategoryViewHolder, position: Int, x: Int, y: Int)
    }
    val categoryImageBgLayout: FrameLayout = view.findViewById(R.id.categoryImageBgLayout)
    val layout: View = view.findViewById(R.id.viewHolderLayout)
    val foregroundView: LinearLayout = view.findViewById(R.id.foregroundView)
    val categoryImage: ImageView = view.findViewById(R.id.categoryImage)
    val categoryNameText: TextView = view.findViewById(R.id.categoryNameText)
    val todoNumText: TextView = view.findViewById(R.id.todoNumText)
    val categorySeparator: View = view.findViewById(R.id.categorySeparator)
    val secretImage: ImageView = view.findViewById(R.id.secretImage)
    val garbageImage: ImageView = view.findViewById(R.id.garbageImage)
}
