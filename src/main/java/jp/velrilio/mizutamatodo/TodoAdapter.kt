package jp.velrilio.mizutamatodo

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.data.TodoDAO

import java.util.Date

import jp.velrilio.mizutamatodo.util.CommonUtil
import jp.velrilio.mizutamatodo.util.DateUtil

class TodoAdapter(
    val context: Context,
    val itemClickListener:TodoViewHolder.ItemClickListener,
    val itemList: MutableList<TodoDAO>,
    val summaryTodoID: Int
): RecyclerView.Adapter<TodoViewHolder>() {

    /**
     * Set while the adapter is attached and cleared on detach. The touch handler reports nothing
     * while this is null.
     */
    var recyclerView: RecyclerView? = null
    var sqLiteUtil: SQLiteUtil

    init {
        sqLiteUtil = SQLiteUtil(context)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TodoViewHolder {


        var view = LayoutInflater.from(context).inflate(R.layout.todo_list_layout, parent, false)
        // Reports a finger lifted on a row, with its adapter position and raw screen coordinates.
        // Returning true consumes every touch event on the row.
        view.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                if(motionEvent.action == MotionEvent.ACTION_UP) {
                    recyclerView?.let {
                        itemClickListener.onItemClick(
                            TodoViewHolder(view),
                            it.getChildAdapterPosition(view),
                            motionEvent.rawX.toInt(),
                            motionEvent.rawY.toInt()
                        )
                    }
                }
                return true
            }
        })

        return TodoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: TodoViewHolder, position: Int) {

        // Both literals exceed the Int range, so Kotlin types them as Long. toInt() keeps the low
        // 32 bits, which setBackgroundColor reads as an ARGB colour.
        val selectedColor = 0xF2FDEDDE
        val unselectedColor = 0xF2ffffff

        if( summaryTodoID == itemList.get(position).todo_id ) {
            holder.foregroundView.setBackgroundColor(selectedColor.toInt())
        } else {
            holder.foregroundView.setBackgroundColor(unselectedColor.toInt())
        }

        holder.todoSideView.setBackgroundColor(itemList.get(position).color)
        holder.todoNameText.setText(itemList.get(position).name)
        holder.todoNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Director.getTodoFontSize().toFloat())
        holder.todoSeparator.setColorFilter(itemList.get(position).color)
        holder.todocheckBtn.setColorFilter(itemList.get(position).color)
        holder.todocheckBtn.isSelected = itemList.get(position).checked

        // Holders are recycled, so both branches must set the flags. The else branch clears the
        // strike-through left from an earlier binding and keeps the other paint flags.
        holder.todoNameText.paint.apply {
            if(holder.todocheckBtn.isSelected){
                this.flags = holder.todoNameText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                this.isAntiAlias = true
            } else {
                this.flags = this.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }
        // Reads adapterPosition when the click happens rather than capturing position, so the
        // click still maps to the right item if rows move without a rebind.
        holder.todocheckBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                itemClickListener.onCheckClick(holder,holder.adapterPosition)
            }
        })

        // An alert_time above zero means an alarm is set. It is compared with Date().time, so it
        // is held in epoch milliseconds.
        if(itemList.get(position).alert_time > 0) {
            holder.alarmIcon.setVisibility(View.VISIBLE)
            holder.alarmTimeText.text = DateUtil.getAlarmTimeString(context, itemList.get(position).repeat_type, itemList.get(position).alert_time, itemList.get(position).day_of_the_weeks)

            holder.alarmTimeText.paint.apply {
                // Only a non-repeating alarm whose time has already passed is struck through, for
                // example a one-off alarm set for an hour ago. Repeating alarms are never struck
                // through.
                if(itemList.get(position).repeat_type == Config.REPEAT_TYPE.NON.rawValue && itemList.get(position).alert_time < Date().time ){
                    this.flags = holder.alarmTimeText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    this.isAntiAlias = true
                } else {
                    this.flags = this.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }

        }else{
            // INVISIBLE keeps the icon's space in the layout. Clearing the text stops a recycled
            // holder from showing an earlier row's time.
            holder.alarmIcon.setVisibility(View.INVISIBLE)
            holder.alarmTimeText.text = ""
        }

        var todoMinHeight = Director.getTodoMinHeight()
        holder.todoNameText.minHeight = CommonUtil.dp2px(context, todoMinHeight)

        // Shrink the check button when rows are lower than the default height
        var checkedImageSize = CommonUtil.dp2px(context,44)
        // When the minimum height h is below 50 dp, the button side is 44 - (50 - h) dp, so h = 40
        // gives 34 dp. At 50 dp or more it stays 44 dp.
        if( todoMinHeight < 50) {
            checkedImageSize = CommonUtil.dp2px(context,44 - ( 50 - todoMinHeight ))
        }

        holder.todocheckBtn.layoutParams.apply {
            this.width = checkedImageSize
            this.height = checkedImageSize
        }

    }

}
