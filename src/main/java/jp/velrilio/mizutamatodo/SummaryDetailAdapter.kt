package jp.velrilio.mizutamatodo

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.TodoDAO

import java.util.Date

import jp.velrilio.mizutamatodo.util.DateUtil

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class SummaryDetailAdapter(
        val context: Context,
        val listData: List<TodoDAO>,
        val listener: TodoCheckListener) : BaseAdapter() {

    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return listData.size
    }

    override fun getItem(position: Int): Any {
        return listData[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * The hosting activity implements this to persist a toggle. The position indexes the list this
     * adapter holds.
     */
    interface TodoCheckListener {
        fun onCheckChanged(position: Int, checked: Boolean)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // Reuses a recycled row when the ListView offers one.
        val view: View = convertView ?: layoutInflater.inflate(R.layout.summarydetail_list_layout, parent, false)

        //　カテゴリ名
        view.findViewById<TextView>(R.id.categoryNameText).run{
            text = listData[position].category_name
            textColor = listData[position].category_color
        }

        //　タイトル色
        val todoSideView = view.findViewById<View>(R.id.todoSideView)
        todoSideView.backgroundColor = listData[position].color


        // Todo名
        val todoNameText = view.findViewById<TextView>(R.id.todoNameLabel)
        todoNameText.run{
            text = listData[position].name
        }

        // Todo名の打消し
        val paint = todoNameText.paint
        // Paint flags persist on a reused TextView, so both branches are needed.
        if (listData[position].checked) {
            paint.apply {
                flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                isAntiAlias = true
            }
        } else {
            // Removes strike-through left from a checked row that was recycled, keeping the other
            // paint flags.
            paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        // Todo チェック
        val todocheckBtn = view.findViewById<ImageButton>(R.id.todocheckBtn)
        todocheckBtn.setColorFilter(listData[position].color)

        // The selected state stands for checked, and the click handler reads it back to decide the
        // toggle.
        todocheckBtn.isSelected = listData[position].checked
        // The listener is replaced on every bind, so the captured position and button refer to the
        // item currently shown in this row.
        todocheckBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Flips from the button's current state. For example, an unchecked row has
                // selected false, so checked becomes true.
                listData[position].checked = !todocheckBtn.isSelected
                todocheckBtn.isSelected = listData[position].checked

                todoNameText.run{
                    text = listData[position].name
                }

                val paint = todoNameText.paint
                if (listData[position].checked) {
                    paint.apply {
                        flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                        isAntiAlias = true
                    }
                } else {
                    paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }

                // The model is updated before this call, so the listener may read either the
                // argument or the item.
                listener.onCheckChanged(position, todocheckBtn.isSelected)
            }
        })

        // アラームアイコン
        val alarmIcon = view.findViewById<ImageView>(R.id.todoAlarmIcon)
        val alarmTimeText = view.findViewById<TextView>(R.id.todoAlert)
        // alert_time is compared with Date().time, so it is in epoch milliseconds. A value of 0 or
        // less means no alarm.
        if (listData[position].alert_time > 0) {
            alarmIcon.visibility = View.VISIBLE
            alarmTimeText.run {
                text = DateUtil.getAlarmTimeString(context, listData[position].repeat_type, listData[position].alert_time, listData[position].day_of_the_weeks)
            }
            val paint2 = alarmTimeText.paint
            // Only a one-shot alarm (REPEAT_TYPE.NON) whose time has passed is struck through. For
            // example, an alert_time one hour ago is struck with NON but not with a repeat type.
            if (listData[position].repeat_type == Config.REPEAT_TYPE.NON.rawValue &&
                    (listData[position].alert_time < Date().time)) {
                paint2.apply {
                    flags = paint2.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    isAntiAlias = true
                }
            } else {
                paint2.flags = paint2.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift between rows with
            // and without alarms.
            alarmIcon.visibility = View.INVISIBLE
            alarmTimeText.run {
                text = ""
            }
        }


        return view
    }
}
