/*
 * Lets the user pick the weekdays an alarm repeats on and hands the choice back to the screen that
 * opened it. A colour extra tints the toolbar and layout. The seven day names go to WeekAdapter,
 * which reports each toggle through onCheckedChanged, and that keeps a running total in
 * chosenDayOfTheWeeks. The set button rejects a total of zero with an alert. Otherwise it returns
 * WEEKLY and the total with RESULT_OK.
 */
package jp.velrilio.mizutamatodo

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solvalia.mizutamatodo.data.Config
import org.jetbrains.anko.alert

class AlarmRepeatWeekActivity : AppCompatActivity(), WeekAdapter.dayOfTheWeekCheckedChangeListener {

    /**
     * Sum of the rawValue of the days currently checked. It starts at 0 and changes only in
     * onCheckedChanged, so 0 means nothing is chosen.
     */
    var chosenDayOfTheWeeks: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_repeat_week)
        val color = intent.getIntExtra(Config.IntentKey.COLOR.name, Color.WHITE)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(color)
        val weekLayout = findViewById<LinearLayout>(R.id.weekLayout)
        weekLayout.setBackgroundColor(color)

        val setBtn = findViewById<Button>(R.id.setBtn)
        setBtn.setOnClickListener {
            if (chosenDayOfTheWeeks == 0) {

                alert(getString(R.string.alert_nochosen_week)) {
                    positiveButton(android.R.string.ok) {

                    }
                }.show()

            } else {
                // Reuses the launching intent, so any extras it arrived with go back together with
                // the two added here.
                val intent = getIntent()
                intent.putExtra(Config.IntentKey.REPEAT_TYPE.name, Config.REPEAT_TYPE.WEEKLY.rawValue)
                intent.putExtra(Config.IntentKey.CHOSEN_WEEKS.name, chosenDayOfTheWeeks)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // The list shows the days from Sunday to Saturday in this order.
        val items = listOf<Int>(R.string.alarm_sunday, R.string.alarm_monday, R.string.alarm_tuesday, R.string.alarm_wednesday, R.string.alarm_thursday, R.string.alarm_friday, R.string.alarm_saturday)
        val chosenWeeks = intent.getIntExtra(Config.IntentKey.CHOSEN_WEEKS.name, 0)

        val weekList = findViewById<ListView>(R.id.weekList)
        weekList.adapter = WeekAdapter(this, items, chosenWeeks, this)

    }

    override fun onCheckedChanged(dayOfTheWeek: Config.DayOfTheWeek, isChecked: Boolean) {
        if (isChecked) {
            // Adding on check and subtracting on uncheck cancel out. For example, checking a day
            // whose rawValue is 2 and then unchecking it returns the total to what it was before.
            chosenDayOfTheWeeks += dayOfTheWeek.rawValue
        } else {
            chosenDayOfTheWeeks -= dayOfTheWeek.rawValue
        }
    }
}
