/*
 * Feeds an AdapterView with one row per day, pairing a text label with a Switch whose state lives
 * in the chosenWeeks bit mask. getView reuses a recycled row if one is given, sets the label,
 * replaces the switch's listener, and then sets the switch from the mask. The listener is attached
 * before isChecked is set, so a rebind that flips a recycled switch fires the new listener. That
 * listener reapplies the same bit and reports the current state to itemCheckedListener.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import com.solvalia.mizutamatodo.data.Config

/**
 * Shows one row per itemList entry, each a string resource id for the day label. chosenWeeks is a
 * bit mask that follows each toggle, so a rebound row keeps its day's state, and toggles are
 * reported through itemCheckedListener.
 */
class WeekAdapter(val context: Context, val itemList: List<Int>, var chosenWeeks: Int, val itemCheckedListener: dayOfTheWeekCheckedChangeListener) : BaseAdapter() {
    /**
     * Fetched once from the context's system service at construction and reused for every inflated
     * row.
     */
    val layoutInflater: LayoutInflater

    init {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        if (view == null) {
            // Inflated with attachToRoot false because the AdapterView adds the returned row
            // itself; parent supplies only the layout params.
            view = layoutInflater.inflate(R.layout.alarm_dayoftheweek_layout, parent, false);
        }

        val dayOfTheWeekText = view!!.findViewById<TextView>(R.id.theDayOfTheWeekText)
        dayOfTheWeekText.text = context.getString(getItem(position))

        val weekSwitch = view.findViewById<Switch>(R.id.weekSwitch)
        // A new listener is set on every bind, so a recycled switch reports for the position it
        // now shows, not the one it showed before.
        weekSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                var dayOfTheWeek: Config.DayOfTheWeek
                // Positions 0 to 6 map to Sunday to Saturday; any other position falls back to
                // Sunday, so a row past the seventh would toggle Sunday's bit.
                when (position) {
                    0 -> {
                        dayOfTheWeek = Config.DayOfTheWeek.Sunday
                    }
                    1 -> {
                        dayOfTheWeek = Config.DayOfTheWeek.Monday
                    }
                    2 -> {
                        dayOfTheWeek = Config.DayOfTheWeek.Tuesday
                    }
                    3 -> {
                        dayOfTheWeek = Config.DayOfTheWeek.Wednesday
                    }
                    4 -> {
                        dayOfTheWeek = Config.DayOfTheWeek.Thursday
                    }
                    5 -> {
                        dayOfTheWeek = Config.DayOfTheWeek.Friday
                    }
                    6 -> {
                        dayOfTheWeek = Config.DayOfTheWeek.Saturday
                    }
                    else -> {
                        dayOfTheWeek = Config.DayOfTheWeek.Sunday
                    }
                }
                // Sets or clears only this day's bit. For example, with a mask of 1 and a day
                // whose rawValue is 4, checking gives 5 and unchecking gives 1 again.
                chosenWeeks = if (isChecked) chosenWeeks or dayOfTheWeek.rawValue else chosenWeeks and dayOfTheWeek.rawValue.inv()
                itemCheckedListener.onCheckedChanged(dayOfTheWeek, isChecked)
            }
        })

        // The state is read through each enum constant's ordinal, while the listener above maps
        // positions by fixed numbers. The two agree only if the enum's ordinals run Sunday to
        // Saturday from 0. A position that matches no ordinal keeps the recycled switch's state.
        if (position == Config.DayOfTheWeek.Sunday.ordinal) {
            weekSwitch.isChecked = chosenWeeks and Config.DayOfTheWeek.Sunday.rawValue > 0
        } else if (position == Config.DayOfTheWeek.Monday.ordinal) {
            weekSwitch.isChecked = chosenWeeks and Config.DayOfTheWeek.Monday.rawValue > 0
        } else if (position == Config.DayOfTheWeek.Tuesday.ordinal) {
            weekSwitch.isChecked = chosenWeeks and Config.DayOfTheWeek.Tuesday.rawValue > 0
        } else if (position == Config.DayOfTheWeek.Wednesday.ordinal) {
            weekSwitch.isChecked = chosenWeeks and Config.DayOfTheWeek.Wednesday.rawValue > 0
        } else if (position == Config.DayOfTheWeek.Thursday.ordinal) {
            weekSwitch.isChecked = chosenWeeks and Config.DayOfTheWeek.Thursday.rawValue > 0
        } else if (position == Config.DayOfTheWeek.Friday.ordinal) {
            weekSwitch.isChecked = chosenWeeks and Config.DayOfTheWeek.Friday.rawValue > 0
        } else if (position == Config.DayOfTheWeek.Saturday.ordinal) {
            weekSwitch.isChecked = chosenWeeks and Config.DayOfTheWeek.Saturday.rawValue > 0
        }

        return view
    }

    override fun getItem(position: Int): Int {
        return itemList.get(position)
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return itemList.size
    }

    interface dayOfTheWeekCheckedChangeListener {
        fun onCheckedChanged(dayOfTheWeek: Config.DayOfTheWeek, isChecked: Boolean)
    }
}
