/*
 * Shows the passcode settings screen. A help button opens WebActivity with a page chosen by device
 * language. One row opens PasscodeActivity in change or new mode, depending on whether a passcode
 * is stored. A delete row works only when a passcode exists. initUI rebuilds the labels, colors
 * and listeners and runs on every onResume, so the screen refreshes after returning from
 * PasscodeActivity or after a delete.
 */
package jp.velrilio.mizutamatodo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil

import kotlinx.android.synthetic.main.activity_passcode_setting.*

import org.jetbrains.anko.alert

class PasscodeSettingActivity : AppCompatActivity() {

    /**
     * Created when the activity is constructed, with the activity as its context; the delete
     * confirmation uses it to clear the passcode and the lock data.
     */
    val sqliteUtil = SQLiteUtil(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passcode_setting)
        helpPasscodeBtn.setOnClickListener {

            val intent = Intent(this, WebActivity::class.java)
            // The page parameter differs only by whether Director reports the language as
            // Japanese; both branches use the same WEB_URL extra.
            if (Director.isLangJapanese(this)) {
                intent.putExtra(Config.IntentKey.WEB_URL.name, "http://help.todo-app.example/?p=" + 587)
            } else {
                intent.putExtra(Config.IntentKey.WEB_URL.name, "http://help.todo-app.example/?p=" + 770)
            }
            this.startActivity(intent)
        }
    }

    /**
     * Reads the stored-passcode state each time it runs, so the labels and enabled state match the
     * database after a change made on another screen.
     */
    fun initUI() {

        if (Director.existPasscode(this)) {

                setPasscodeText.text = getString(R.string.setting_row_change_passcode)
        } else {
                setPasscodeText.text = getString(R.string.setting_row_setpasscode)
        }
        setPasscodeBtn.setOnClickListener {

            //パスコード入力、未入力画面へ

            val intent = Intent(this, PasscodeActivity::class.java)
            // The mode is checked again at click time rather than taken from the label decision
            // above.
            if (Director.existPasscode(this)) {
                intent.putExtra(Config.IntentKey.PASSCODE_TYPE.name, PasscodeActivity.PASSCODE_TYPE.change)
            } else {
                intent.putExtra(Config.IntentKey.PASSCODE_TYPE.name, PasscodeActivity.PASSCODE_TYPE.new_)
            }
            this.startActivity(intent)
        }

        if (Director.existPasscode(this)) {
            deletePasscodeText.setTextColor(ContextCompat.getColor(this, R.color.textBlack))
            categoryFontSizeBtn.isEnabled = true
            deletePasscodeImage.alpha = 1.0f
            // The listener is attached only in this branch, and only here is the button enabled.
            categoryFontSizeBtn.setOnClickListener {

                val destroyAlert = getString(R.string.setting_row_destroy_alert)
                alert(destroyAlert) {
                    negativeButton(android.R.string.no) {}
                    positiveButton(android.R.string.yes) {
                        // Storing an empty passcode and then deleting lock data removes the
                        // passcode. The second dialog's OK calls initUI, which turns the row gray
                        // and disables it.
                        sqliteUtil.setPasscode("")
                        sqliteUtil.deleteLockData()

                        val destroiedMessage = getString(R.string.setting_row_destroied_message)
                        alert(destroiedMessage) {

                            positiveButton(android.R.string.ok) {
                                initUI()
                            }
                        }.show()
                    }
                }.show()
            }

        } else {
            // Dimmed and disabled so the delete row cannot be used while no passcode is stored.
            deletePasscodeImage.alpha = 0.2f
            // light gray for the disabled row
            deletePasscodeText.setTextColor(Color.LTGRAY)
            categoryFontSizeBtn.isEnabled = false
        }

    }


    /**
     * Runs after onCreate and on every return to this screen, which makes initUI the one place the
     * row state is refreshed.
     */
    override fun onResume() {
        super.onResume()
        initUI()
    }
}
