/*
 * Feeds a RecyclerView with one row per CategoryGroupDAO, each showing its name, category count, a
 * mipmap thumbnail and a badge count. onCreateViewHolder inflates group_list_layout, and
 * onBindViewHolder fills that row from itemList by position. onBindViewHolder also routes taps on
 * the image and name buttons to the ItemClickListener the caller passes in.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvalia.mizutamatodo.data.CategoryGroupDAO

class GroupAdapter(
    val context: Context, val itemClickListener: GroupViewHolder.ItemClickListener,
    val itemList: MutableList<CategoryGroupDAO>
) : RecyclerView.Adapter<GroupViewHolder>() {
    /**
     * Set while the adapter is attached to a RecyclerView and cleared on detach, so it is null
     * whenever no list is using this adapter.
     */
    var recyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.group_list_layout, parent, false
        )
        return GroupViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.groupNameText.text = itemList[position].name
        holder.groupCategoryNumText.text = itemList[position].categoryCount.toString()
        holder.groupCategoryNumText.text = itemList[position].categoryCount.toString()
        // Looks up a drawable by name in the mipmap folder; for example, image_id 4 gives
        // "thumb4". getIdentifier returns 0 when no resource has that name.
        val imageResource = context.resources.getIdentifier(
            "thumb" + itemList[position].image_id,
            "mipmap", context.packageName
        )
        Glide.with(context).load(imageResource).into(holder.groupImage)

        // A zero count hides the badge with INVISIBLE rather than GONE, so the badge keeps its
        // layout space and the row has the same shape either way.
        if (itemList[position].badgeCount == 0) {
            holder.badgeText.visibility = View.INVISIBLE
        } else {
            holder.badgeText.visibility = View.VISIBLE
            holder.badgeText.text = itemList[position].badgeCount.toString()
        }

        // The image reports onItemClick and the name reports onStartEdit, both with the holder's
        // position at tap time, which follows a drag.
        holder.groupImageBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemClickListener.onItemClick(holder, holder.adapterPosition)
            }
        })

        holder.groupNameBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemClickListener.onStartEdit(holder, holder.adapterPosition)
            }
        })
    }
}
