/*
 * Caches the child views of one category row so that GroupCategoryAdapter and
 * GroupCategorySelectActivity can restyle the row without looking the views up again. It also
 * declares the callback that the activity implements to hear row taps.
 */
package jp.velrilio.mizutamatodo

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class GroupCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val categoryListBg: LinearLayout
    val categoryImage: ImageView
    val cagetoryNameText: TextView
    val groupCategoryNameText: TextView
    val checkedImage: ImageView
    val categorySeparator: View
    val secretImage: ImageView

    init {
        this.categoryListBg = view.findViewById(R.id.categoryListBg)
        this.categoryImage = view.findViewById(R.id.categoryImage)
        this.cagetoryNameText = view.findViewById(R.id.cagetoryNameText)
        this.groupCategoryNameText = view.findViewById(R.id.groupCategoryNameText)
        this.checkedImage = view.findViewById(R.id.checkImage)
        this.categorySeparator = view.findViewById(R.id.categorySeparator)
        this.secretImage = view.findViewById(R.id.secretImage)
    }

    /**
     * The position is an adapter position, so an implementation can use it directly as an index
     * into the list the adapter shows.
     */
    interface ItemClickListener {
        fun onItemClick(viewHolder: GroupCategoryViewHolder, position: Int)
    }
}
