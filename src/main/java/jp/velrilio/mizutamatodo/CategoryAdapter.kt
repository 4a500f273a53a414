/*
 * Binds a mutable list of CategoryDAO to RecyclerView rows and reports each finished touch to a
 * listener together with its raw screen coordinates. The attached RecyclerView is kept so the
 * touch handler can turn a row view into its adapter position. The reference is dropped on detach.
 * Each bind fills in the name, the checked/total count, a Glide-loaded mipmap thumbnail, the
 * colour, the secret icon, and sizes taken from Director.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvalia.mizutamatodo.data.CategoryDAO
import com.solvalia.mizutamatodo.data.Director
import jp.velrilio.mizutamatodo.util.CommonUtil

class CategoryAdapter(val context: Context, val itemClickListener: CategoryViewHolder.ItemClickListener, val itemList: MutableList<CategoryDAO>): RecyclerView.Adapter<CategoryViewHolder>() {
    /**
     * Null while the adapter is detached. During that time touches are swallowed without being
     * reported.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.category_list_layout, parent, false)

        //タッチリスナー
        view.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP){
                if (recyclerView != null){
                    // Wraps the touched view in a new CategoryViewHolder rather than the bound
                    // one. The position comes from getChildAdapterPosition, and the coordinates
                    // are screen-relative raw values.
                    itemClickListener.onItemClick(CategoryViewHolder(v),
                            recyclerView!!.getChildAdapterPosition(v), event.rawX.toInt(), event.rawY.toInt())
                }
            }
            // Returning true consumes every touch event. Ordinary click handling therefore never
            // runs, and ACTION_UP above is the only report.
            true
        }

        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.categoryNameText.text = itemList[position].name
        holder.categoryNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Director.getCategoryFontSize().toFloat())
        val paint = holder.categoryNameText.paint
        if (itemList[position].todoNum > 0 && itemList[position].todoChecked == itemList[position].todoNum){
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            paint.isAntiAlias = true
        }else {
            // Clears the flag explicitly because a recycled holder may still carry it from an
            // earlier row.
            paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        holder.todoNumText.text = itemList[position].todoChecked.toString() + "/" + itemList[position].todoNum
        val res = context.resources
        // Builds the resource name from image_id. For example, 5 looks up mipmap "thumb5", and a
        // name with no resource yields id 0.
        val id = res.getIdentifier("thumb" + itemList[position].image_id, "mipmap", context.packageName)
        Glide.with(context).load(id).into(holder.categoryImage)
        holder.foregroundView.setBackgroundColor(itemList[position].color)
        if(itemList[position].secret){
            holder.secretImage.visibility = View.VISIBLE
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // they are secret.
            holder.secretImage.visibility = View.INVISIBLE
        }
        // One dp value sets both the text's minimum height and the image background's width, each
        // converted to pixels.
        val categoryMinHeight = Director.getCategoryMinHeight()
        holder.categoryNameText.minHeight = CommonUtil.dp2px(context, categoryMinHeight)
        holder.categoryImageBgLayout.layoutParams.width = CommonUtil.dp2px(context, categoryMinHeight)
    }
}
