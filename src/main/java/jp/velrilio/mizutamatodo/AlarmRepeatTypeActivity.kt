/*
 * Lets the user choose how an alarm repeats and returns the choice to its caller with RESULT_OK.
 * The none, daily and monthly buttons answer at once by adding REPEAT_TYPE to the launching
 * intent. The weekly button first opens AlarmRepeatWeekActivity and finishes only after that
 * screen returns OK, passing its choice on from onActivityResult. The caller's color tints this
 * screen and is forwarded to the week screen.
 */
package jp.velrilio.mizutamatodo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.solvalia.mizutamatodo.data.Config

import kotlinx.android.synthetic.main.activity_alarm_repeat_type.*

import org.jetbrains.anko.backgroundColor

class AlarmRepeatTypeActivity : AppCompatActivity() {

    /**
     * Guards only the weekly button, so a double tap opens one week screen; onResume clears it
     * when this screen is back in front.
     */
    var isClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_repeat_type)

        setSupportActionBar(toolbar)

        // TODOのカラーで背景を設定
        val todoColor = intent.getIntExtra(Config.IntentKey.COLOR.name, Color.WHITE)
        this.toolbar.backgroundColor = todoColor
        this.repeatLayout.backgroundColor = intent.getIntExtra(Config.IntentKey.COLOR.name, Color.WHITE)

        alarmRepeatTypeNon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Answers on the launching intent, so the CHOSEN_WEEKS value AlarmActivity sent
                // goes back unchanged; the caller resets it for non-weekly types.
                val data = intent
                data.putExtra(Config.IntentKey.REPEAT_TYPE.name, Config.REPEAT_TYPE.NON.rawValue)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        })

        alarmRepeatTypeDaily.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val data = intent
                data.putExtra(Config.IntentKey.REPEAT_TYPE.name, Config.REPEAT_TYPE.DAILY.rawValue)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        })

        alarmRepeatTypeWeekly.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (isClicked == false) {
                    isClicked = true
                    val intent = Intent(this@AlarmRepeatTypeActivity, AlarmRepeatWeekActivity::class.java)

                    // Config.IntentKey.COLORをキーにしてTodoのカラーを渡す
                    intent.putExtra(Config.IntentKey.COLOR.name, this@AlarmRepeatTypeActivity.intent.getIntExtra(Config.IntentKey.COLOR.name, Color.WHITE))

                    // The current repeat type and weeks are passed through as received, each
                    // defaulting to 0.
                    intent.putExtra(Config.IntentKey.REPEAT_TYPE.name, this@AlarmRepeatTypeActivity.intent.getIntExtra(Config.IntentKey.REPEAT_TYPE.name, 0))
                    intent.putExtra(Config.IntentKey.CHOSEN_WEEKS.name, this@AlarmRepeatTypeActivity.intent.getIntExtra(Config.IntentKey.CHOSEN_WEEKS.name, 0))
                    this@AlarmRepeatTypeActivity.startActivityForResult(intent, 0)
                }
            }
        })

        alarmRepeatTypeMonthly.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val data = intent
                data.putExtra(Config.IntentKey.REPEAT_TYPE.name, Config.REPEAT_TYPE.MONTHLY.rawValue)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        isClicked = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK answer from the week screen (request 0) finishes this screen; if that screen
        // is cancelled, the user stays here to pick again.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            val intent = getIntent()
            val chosenWeek = data?.getIntExtra(Config.IntentKey.CHOSEN_WEEKS.name, 0)
            // Choosing Everyday on the week screen is reported as DAILY rather than WEEKLY,
            // leaving the caller's CHOSEN_WEEKS as it was.
            if (chosenWeek != null && chosenWeek == Config.DayOfTheWeek.Everyday.rawValue) {
                intent.putExtra(Config.IntentKey.REPEAT_TYPE.name, Config.REPEAT_TYPE.DAILY.rawValue)
            } else {
                // Any other answer is copied through, with 0 for a missing extra.
                intent.putExtra(Config.IntentKey.REPEAT_TYPE.name, data?.getIntExtra(Config.IntentKey.REPEAT_TYPE.name, 0))
                intent.putExtra(Config.IntentKey.CHOSEN_WEEKS.name, data?.getIntExtra(Config.IntentKey.CHOSEN_WEEKS.name, 0))
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
