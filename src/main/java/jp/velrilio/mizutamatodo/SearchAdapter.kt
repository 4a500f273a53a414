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

class SearchAdapter(val context: Context, val listData: List<TodoDAO>, val listener: TodoCheckListener) : BaseAdapter() {

    /**
     * Implemented by SearchActivity to save check changes; it is called after the item in listData
     * has been updated.
     */
    interface TodoCheckListener {
        fun onCheckChanged(position: Int, checked: Boolean)
    }

    val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are reused, so each condition below sets its field in both branches,
        // clearing styling left over from another row.
        val view: View = convertView ?: layoutInflater.inflate(R.layout.search_list_layout, parent, false)
        val categoryNameText = view.findViewById<TextView>(R.id.categoryNameText)
        categoryNameText.text = listData[position].category_name
        categoryNameText.setTextColor(listData[position].category_color)
        val todoSideView = view.findViewById<View>(R.id.todoSideView)
        todoSideView.setBackgroundColor(listData[position].color)
        val todoNameText = view.findViewById<TextView>(R.id.todoNameText)
        todoNameText.text = listData[position].name
        // The strikethrough is set or cleared on the TextView's own Paint; antialiasing is turned
        // on only in the checked case.
        var paint = todoNameText.paint
        if (listData[position].checked){
                paint.flags = todoNameText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            paint.isAntiAlias = true
        } else {
            paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        val todocheckBtn = view.findViewById<ImageButton>(R.id.todocheckBtn)

        todocheckBtn.setColorFilter(listData[position].color)
        todocheckBtn.isSelected = listData[position].checked

        // The new state is the opposite of the button's current selection. For example, a selected
        // button becomes unchecked, the strikethrough is removed, and the listener receives false.
        todocheckBtn.setOnClickListener {
            listData[position].checked = !todocheckBtn.isSelected
            todocheckBtn.isSelected = listData[position].checked
            todoNameText.text = listData[position].name
            paint = todoNameText.paint
            if (listData[position].checked){
                paint.flags = todoNameText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                paint.isAntiAlias = true
            } else {
                paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            listener.onCheckChanged(position,todocheckBtn.isSelected)
        }

        val alarmIcon = view.findViewById<ImageView>(R.id.alarmIcon)
        val alarmTimeText = view.findViewById<TextView>(R.id.alarmTimeText)

        // alert_time is compared with Date().time, so it is read as milliseconds since the epoch.
        // Zero or below means no alarm, which hides the icon and blanks the text.
        if (listData[position].alert_time > 0) {
            alarmIcon.visibility = View.VISIBLE
            alarmTimeText.text = DateUtil.getAlarmTimeString(context,listData[position].repeat_type , listData[position].alert_time,listData[position].day_of_the_weeks)

            paint = alarmTimeText.paint
            // Example: with repeat type NON and an alert_time one minute in the past, the time is
            // struck through. Any other repeat type keeps the time plain even when it has passed.
            if (listData[position].repeat_type == Config.REPEAT_TYPE.NON.rawValue && listData[position].alert_time < Date().time ){
                paint.flags = alarmTimeText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                paint.isAntiAlias = true
            } else {
                paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }

        } else {
            alarmIcon.visibility = View.INVISIBLE
            alarmTimeText.text = ""

        }
        val secretImage = view.findViewById<ImageView>(R.id.secretImage)

        if (listData[position].secret) {

            secretImage.visibility= View.VISIBLE

        } else {
            secretImage.visibility= View.INVISIBLE
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return listData[position]
    }

    /**
     * Every row reports id 0; SearchActivity looks items up by position, not by id.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return listData.size
    }
}
