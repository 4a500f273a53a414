/*
 * Shows every CategoryDAO as a checkable row. onBindViewHolder draws the category name, thumbnail,
 * background colour and secret marker, plus either the checked style or the category's current
 * group name. Taps are caught by a touch listener installed in onCreateViewHolder. That listener
 * needs the attached RecyclerView, kept in recyclerView, to turn the tapped view into an adapter
 * position before it calls the ItemClickListener.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvalia.mizutamatodo.data.CategoryDAO

import org.jetbrains.anko.textColor

class GroupCategoryAdapter(
    val context: Context, val itemClickListener: GroupCategoryViewHolder.ItemClickListener,
    val itemList: List<CategoryDAO>, val groupName: String
) : RecyclerView.Adapter<GroupCategoryViewHolder>() {
    var recyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupCategoryViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.group_category_list_layout, parent, false)
        // Returning true for every event consumes ACTION_DOWN, so this view keeps receiving the
        // rest of the gesture and gets its ACTION_UP.
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        // While the adapter is detached there is no list to ask for a position, so
                        // the release is swallowed and no tap is reported.
                        val recyclerView = this@GroupCategoryAdapter.recyclerView ?: return true
                        // A new holder built over the same view finds the same child views, so the
                        // listener can restyle the tapped row directly. The position comes from
                        // the RecyclerView, not from a holder.
                        itemClickListener.onItemClick(
                            GroupCategoryViewHolder(view),
                            recyclerView.getChildAdapterPosition(view)
                        )
                    }
                }
                return true
            }
        })
        return GroupCategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: GroupCategoryViewHolder, position: Int) {
        holder.cagetoryNameText.text = itemList[position].name
        val imageResource = context.resources.getIdentifier(
            "thumb" + this.itemList[position].image_id,
            "mipmap", context.packageName
        )
        Glide.with(context).load(imageResource).into(holder.categoryImage)
        // color goes straight to setBackgroundColor, so it has to be a packed ARGB int.
        holder.categoryListBg.setBackgroundColor(itemList[position].color)
        if (itemList[position].secret) {
            holder.secretImage.visibility = View.VISIBLE
        } else {
            holder.secretImage.visibility = View.INVISIBLE
        }

        // Checked rows use bold white text. Unchecked rows use opaque black.
        if (itemList[position].isChecked) {
            holder.groupCategoryNameText.typeface = Typeface.DEFAULT_BOLD
            // A checked row shows groupName, which the adapter was given, in place of the
            // category's own group_name.
            holder.groupCategoryNameText.text = groupName
            holder.groupCategoryNameText.textColor = Color.WHITE
            holder.checkedImage.visibility = View.VISIBLE
        } else {
            holder.groupCategoryNameText.typeface = Typeface.DEFAULT
            holder.groupCategoryNameText.text = itemList[position].group_name
            holder.groupCategoryNameText.textColor = Color.BLACK
            holder.checkedImage.visibility = View.INVISIBLE
        }
    }
}
