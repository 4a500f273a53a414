package jp.velrilio.mizutamatodo

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker

import androidx.appcompat.app.AppCompatActivity

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil

import java.util.Calendar

import jp.velrilio.mizutamatodo.common.DatePickerDialogFragment
import jp.velrilio.mizutamatodo.util.DateUtil

import kotlinx.android.synthetic.main.activity_alarm.*

import org.jetbrains.anko.backgroundColor

class AlarmActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener {

    /**
     * The repeat, set and off buttons each set this before acting, so a second tap on any of them
     * does nothing. onResume clears it, which re-enables the buttons after returning from the
     * repeat screen.
     */
    var isClicked = false
    var repeatType: Int = 0
    /**
     * The one alarm moment edited here. The date picker changes only year, month and day, and the
     * time picker only hour and minute, so seconds and milliseconds stay as they came from
     * Calendar.getInstance() or the passed ALARM_TIME.
     */
    var timerDate: Calendar = Calendar.getInstance()
    /**
     * Only shown when repeatType is WEEKLY; a non-weekly answer from the repeat screen resets it
     * to 0.
     */
    var chosenDayOfTheWeeks: Int = 0
    var soundName: String = ""
    var todoID = -1
    var sqLiteUtil: SQLiteUtil = SQLiteUtil(this)

    init {
        timerDate = Calendar.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm)

        // intentのデータからTodoのIDを取得
        todoID = intent.getIntExtra(Config.IntentKey.TODO_ID.name, -1)

        // An ALARM_TIME that is zero, negative or absent (read as -1) means no alarm yet, so
        // timerDate keeps the current time and the other fields keep their defaults.
        if (intent.getLongExtra(Config.IntentKey.ALARM_TIME.name, -1) > 0) {
            timerDate.timeInMillis = intent.getLongExtra(Config.IntentKey.ALARM_TIME.name, -1)
            repeatType = intent.getIntExtra(Config.IntentKey.REPEAT_TYPE.name, 0)
            chosenDayOfTheWeeks = intent.getIntExtra(Config.IntentKey.CHOSEN_WEEKS.name, 0)
            soundName = intent.getStringExtra(Config.IntentKey.ALARM_NAME.name)
        }

        toolbar.title = getString(R.string.alarm_title)
        setSupportActionBar(toolbar)

        val todoColor = intent.getIntExtra(Config.IntentKey.COLOR.name, Color.WHITE)
        this.toolbar.backgroundColor = todoColor
        this.alarmLayout.backgroundColor = todoColor

        alarmDateBtn.text = DateUtil.epoc2YYYYMMDDString(this, timerDate.timeInMillis)
        alarmDateBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The picker opens on the current timerDate and reports the pick to onDateSet
                // through its delegate.
                val datePickerDialogFragment = DatePickerDialogFragment()
                datePickerDialogFragment.delegate = this@AlarmActivity
                datePickerDialogFragment.setDate(timerDate.timeInMillis)
                datePickerDialogFragment.show(fragmentManager, "")
            }
        })

        alarmTimeBtn.text = DateUtil.epoc2HHmmString(this, timerDate.timeInMillis)
        alarmTimeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Opens on timerDate's hour and minute. The last argument is the 24-hour flag, so
                // the clock is 24-hour only when Director.isLangJapanese is true.
                TimePickerDialog(
                    this@AlarmActivity,
                    object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(
                            timePicker: TimePicker?,
                            hourOfDay: Int,
                            minute: Int
                        ) {
                            timerDate.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            timerDate.set(Calendar.MINUTE, minute)
                            alarmTimeBtn.text =
                                DateUtil.epoc2HHmmString(this@AlarmActivity, timerDate.timeInMillis)
                        }
                    },
                    timerDate.get(Calendar.HOUR_OF_DAY),
                    timerDate.get(Calendar.MINUTE),
                    Director.isLangJapanese(this@AlarmActivity)
                ).show()
            }
        })

        // Weekly shows the repeat label followed by the chosen days in parentheses, while other
        // types show the label alone; onActivityResult builds the same text after a change.
        if (repeatType == Config.REPEAT_TYPE.WEEKLY.rawValue) {
            val weeks =
                DateUtil.chosenWeeksString(this, chosenDayOfTheWeeks, true)
            alarmRepeatBtn.text = DateUtil.repeatString(this, repeatType) + " (" + weeks + ")"
        } else {
            alarmRepeatBtn.text = DateUtil.repeatString(this, repeatType)
        }

        alarmRepeatBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isClicked == false) {
                    isClicked = true
                    val intent = Intent(this@AlarmActivity, AlarmRepeatTypeActivity::class.java)

                    // Config.IntentKey.COLORをキーにしてTodoのカラーを渡す
                    intent.putExtra(
                        Config.IntentKey.COLOR.name,
                        this@AlarmActivity.intent.getIntExtra(
                            Config.IntentKey.COLOR.name,
                            Color.WHITE
                        )
                    )

                    intent.putExtra(Config.IntentKey.REPEAT_TYPE.name, repeatType)
                    intent.putExtra(Config.IntentKey.CHOSEN_WEEKS.name, chosenDayOfTheWeeks)
                    // Request code 100 is the only one onActivityResult acts on.
                    this@AlarmActivity.startActivityForResult(intent, 100)
                }
            }
        })

        alarmSetBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isClicked == false) {
                    isClicked = true
                    val data = intent
                    data.putExtra(Config.IntentKey.ALARM_TIME.name, timerDate.timeInMillis)
                    data.putExtra(Config.IntentKey.REPEAT_TYPE.name, repeatType)
                    data.putExtra(Config.IntentKey.CHOSEN_WEEKS.name, chosenDayOfTheWeeks)
                    data.putExtra(Config.IntentKey.ALARM_NAME.name, soundName)

                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        })

        alarmOffBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isClicked == false) {
                    isClicked = true
                    val data = intent
                    // A time of -1 is what onCreate's > 0 check reads as no alarm; it is sent
                    // along with the NON repeat type, no weeks and an empty sound name.
                    data.putExtra(Config.IntentKey.ALARM_TIME.name, -1L)
                    data.putExtra(Config.IntentKey.REPEAT_TYPE.name, Config.REPEAT_TYPE.NON.rawValue)
                    data.putExtra(Config.IntentKey.CHOSEN_WEEKS.name, 0)
                    data.putExtra(Config.IntentKey.ALARM_NAME.name, "")

                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        })
    }

    /**
     * Looks up a string resource with the same name as the sound in this package; an empty name
     * gives R.string.standard instead.
     */
    fun getAlarmDispName(soundName: String): String {
        var res =
            if (soundName == "") R.string.standard else resources.getIdentifier(soundName, "string", packageName)
        return getString(res)
    }

    override fun onResume() {
        super.onResume()
        isClicked = false
    }

    /**
     * month is zero-based as in Calendar.MONTH, so picking March arrives as 2 and is stored
     * unchanged; hour and minute are kept.
     */
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, date: Int) {
        timerDate.set(Calendar.YEAR, year)
        timerDate.set(Calendar.MONTH, month)
        timerDate.set(Calendar.DATE, date)

        alarmDateBtn.text = DateUtil.epoc2YYYYMMDDString(this, timerDate.timeInMillis)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A back press on the repeat screen gives RESULT_CANCELED, which leaves repeatType and the
        // weeks as they were.
        if (resultCode == RESULT_OK && requestCode == 100) {

            if (data == null) {
                throw NullPointerException()
            }

            // A missing extra reads as -1, which fails the weekly check and takes the else branch.
            repeatType =
                data.getIntExtra(Config.IntentKey.REPEAT_TYPE.name, -1)
            if (repeatType == Config.REPEAT_TYPE.WEEKLY.rawValue) {
                chosenDayOfTheWeeks =
                    data.getIntExtra(Config.IntentKey.CHOSEN_WEEKS.name, 0)

                val weeks =
                    DateUtil.chosenWeeksString(this, chosenDayOfTheWeeks, true)
                alarmRepeatBtn.text = DateUtil.repeatString(this, repeatType) + " (" + weeks + ")"
            } else {
                alarmRepeatBtn.text = DateUtil.repeatString(this, repeatType)
                // Clearing the week selection for non-weekly types keeps a stale choice from being
                // returned by the set button.
                chosenDayOfTheWeeks = 0
            }
        }
    }
}
