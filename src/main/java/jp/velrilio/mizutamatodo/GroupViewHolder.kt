/*
 * Holds the views of one group row, looked up once when the holder is built so an adapter can
 * rebind them without repeating the lookups, and declares the listener through which taps and edit
 * starts are reported with the holder and its position.
 */
package jp.velrilio.mizutamatodo

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val groupImage: ImageView
    val groupCategoryNumText: TextView
    val groupNameText: TextView
    val groupNameBtn: Button
    val badgeText: TextView
    val groupImageBtn: ImageButton

    init {
        groupImage = view.findViewById(R.id.groupImage)
        groupCategoryNumText = view.findViewById(R.id.groupCategoryNumText)
        groupNameText = view.findViewById(R.id.groupNameText)
        groupNameBtn = view.findViewById(R.id.groupNameBtn)
        badgeText = view.findViewById(R.id.badgeText)
        groupImageBtn = view.findViewById(R.id.groupImageBtn)
    }

    interface ItemClickListener {
        fun onItemClick(viewHolder: GroupViewHolder, position: Int)
        fun onStartEdit(viewHolder: GroupViewHolder, position: Int)
    }
}
