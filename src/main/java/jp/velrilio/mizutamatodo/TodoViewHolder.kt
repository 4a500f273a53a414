package jp.velrilio.mizutamatodo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * ToDoアイテム用のViewHolder
 */
class TodoViewHolder(view: View): RecyclerView.ViewHolder(view) {

    /**
     * The lookups run once here, so binding a row does not search the view tree again.
     */
    var viewHolderLayout: View
    var foregroundView: FrameLayout
    var todoSideView: View
    var todoNameText: TextView
    var todocheckBtn: ImageButton
    var todoSeparator: ImageView
    var alarmIcon: ImageView
    var alarmTimeText: TextView
    var garbageImage: ImageView

    /**
     * Row callbacks. onItemClick carries the position plus x and y coordinates, while onCheckClick
     * carries only the position. Nothing here calls them, so whoever binds the row must wire them
     * to its views.
     */
    interface ItemClickListener {
        fun onItemClick(viewHolder: TodoViewHolder, position: Int, x:Int, y:Int)
        fun onCheckClick(viewHolder: TodoViewHolder, position: Int)
    }

    /**
     * Every ID must exist in the row layout, because each field is non-null and a missing view
     * makes construction fail.
     */
    init {
        viewHolderLayout = view.findViewById(R.id.viewHolderLayout)
        foregroundView = view.findViewById(R.id.foregroundView)
        todoSideView = view.findViewById(R.id.todoSideView)
        todoNameText = view.findViewById(R.id.todoNameText)
        todocheckBtn = view.findViewById(R.id.todocheckBtn)
        todoSeparator = view.findViewById(R.id.todoSeparator)
        alarmIcon = view.findViewById(R.id.alarmIcon)
        alarmTimeText = view.findViewById(R.id.alarmTimeText)
        garbageImage = view.findViewById(R.id.garbageImage)

    }

}
