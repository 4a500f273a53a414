/*
 * Runs a four-digit keypad screen that sets a new passcode, changes an existing one or unlocks the
 * app, depending on the PASSCODE_TYPE extra in the launching intent. onCreate picks the starting
 * STATUS and guide text, then wires the ten digit buttons to onClick and the delete button to a
 * lambda. Both handlers move passcodeIndex, the slot cursor they share with resetAll. When the
 * fourth digit arrives, onClick sets the cursor to -1 and calls checkPasscode, which uses
 * currentStatus to save a first entry, compare a confirmation, check against SQLiteUtil's
 * getPasscode, or finish. Every path that needs another attempt calls resetAll to reopen the
 * keypad at slot 0.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil

import jp.velrilio.mizutamatodo.util.CommonUtil

import org.jetbrains.anko.alert

class PasscodeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The mode asked for by the caller. onCreate maps new_ to new_input, change to change_certify
     * and set to set_input, and the value is read nowhere else.
     */
    enum class PASSCODE_TYPE {
        new_,
        change,
        set
    }

    /**
     * The step checkPasscode is on. new_input moves to new_retry, change_certify moves to
     * change_input only on a match, and change_input moves to change_retry. new_retry,
     * change_retry and set_input finish on a match and otherwise stay as they are, so the user can
     * try again.
     */
    enum class STATUS {
        new_input,
        new_retry,
        change_certify,
        change_input,
        change_retry,
        set_input
    }
    /**
     * Every branch of onCreate's when assigns this, so it is set before any button can reach
     * checkPasscode.
     */
    lateinit var currentStatus: PasscodeActivity.STATUS


    /**
     * Slot cursor. Values 0 to 3 name the slot the next digit fills, and -1 means all four are
     * filled and checkPasscode is running or a dialog is open. onClick raises it, the delete
     * lambda lowers it from 1..3, and resetAll sets it back to 0.
     */
    var passcodeIndex = 0
    /**
     * Digits of the current entry, one per slot. They hold -1 only before the first entry. After a
     * delete or resetAll they keep their old digits, but all four are overwritten before
     * checkPasscode reads them.
     */
    var inputPasscode0 = -1
    var inputPasscode1 = -1
    var inputPasscode2 = -1
    var inputPasscode3 = -1
    /**
     * The first entry saved by new_input or change_input, which new_retry or change_retry compares
     * with the confirming entry.
     */
    var inputPasscode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passcode)

        // The cast throws if the extra is missing or has another type, so callers must pass a
        // PASSCODE_TYPE under this key.
        val type = intent.getSerializableExtra(Config.IntentKey.PASSCODE_TYPE.name) as PasscodeActivity.PASSCODE_TYPE
        when (type) {
            PasscodeActivity.PASSCODE_TYPE.new_ -> {
                currentStatus = PasscodeActivity.STATUS.new_input
                val view = findViewById<TextView>(R.id.guideText)
                view.text = getString(R.string.setting_set_passcode_message)
            }
            PasscodeActivity.PASSCODE_TYPE.change -> {
                currentStatus = PasscodeActivity.STATUS.change_certify
                val view = findViewById<TextView>(R.id.guideText)
                view.text = getString(R.string.setting_set_oldpasscode_message)
            }
            PasscodeActivity.PASSCODE_TYPE.set -> {
                currentStatus = PasscodeActivity.STATUS.set_input
                val view = findViewById<TextView>(R.id.guideText)
                view.text = getString(R.string.setting_set_passcode_message)
            }
        }
        
        // All ten digit buttons share onClick, which reads the digit from the button's label, so
        // each label must parse as an Int.
        findViewById<Button>(R.id.pass0Btn).setOnClickListener(this)
        findViewById<Button>(R.id.pass1Btn).setOnClickListener(this)
        findViewById<Button>(R.id.pass2Btn).setOnClickListener(this)
        findViewById<Button>(R.id.pass3Btn).setOnClickListener(this)
        findViewById<Button>(R.id.pass4Btn).setOnClickListener(this)
        findViewById<Button>(R.id.pass5Btn).setOnClickListener(this)
        findViewById<Button>(R.id.pass6Btn).setOnClickListener(this)
        findViewById<Button>(R.id.pass7Btn).setOnClickListener(this)
        findViewById<Button>(R.id.pass8Btn).setOnClickListener(this)
        findViewById<Button>(R.id.pass9Btn).setOnClickListener(this)


        val delete = findViewById<Button>(R.id.passDeleteBtn)
        // Backspace, which steps back one slot only while passcodeIndex is 1 to 3. At 0 there is
        // nothing to erase. At -1 no branch matches, so a full entry can't be edited while it is
        // being checked. At index 2, for example, it blanks slot 1's text, moves the orange
        // underline from slot 2 back to slot 1 and sets the index to 1. Slot 0 keeps its ● mask.
        // The phone vibrates on every tap, even when nothing is erased.
        delete.setOnClickListener {
            CommonUtil.tapVivrate(this)
            if (passcodeIndex == 0) {
                return@setOnClickListener
            }
            else if (passcodeIndex == 1) {
                val v = findViewById<TextView>(R.id.passcode0Text)
                v.text = ""
                var line = findViewById<View>(R.id.passcode0line)
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.mizutamaOrange))
                line = findViewById<View>(R.id.passcode1line)
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))
                passcodeIndex--
            }
            else if (passcodeIndex == 2) {
                val v = findViewById<TextView>(R.id.passcode1Text)
                v.text = ""
                var line = findViewById<View>(R.id.passcode1line)
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.mizutamaOrange))
                line = findViewById<View>(R.id.passcode2line)
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))
                passcodeIndex--
            }
            else if (passcodeIndex == 3) {
                val v = findViewById<TextView>(R.id.passcode2Text)
                v.text = ""
                var line = findViewById<View>(R.id.passcode2line)
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.mizutamaOrange))
                line = findViewById<View>(R.id.passcode3line)
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))
                passcodeIndex--
            }
        }
    }

    /**
     * Puts the tapped digit in the slot at passcodeIndex and shows it there, masks the previous
     * slot with ● and moves the orange underline to the next slot. Tapping 1, 2, 3, 4 gives
     * inputPasscode0..3 = 1, 2, 3, 4, and the display reads ●, ●, ●, 4 when checkPasscode runs.
     */
    override fun onClick(v: View?) {
        CommonUtil.tapVivrate(this)

        // The cast relies on this listener being set only on the digit Buttons registered in
        // onCreate.
        val btn = v as Button
        if (passcodeIndex == 0) {
            inputPasscode0 = btn.text.toString().toInt()
            val view = findViewById<TextView>(R.id.passcode0Text)
            view.text = btn.text
            var line = findViewById<View>(R.id.passcode0line)
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))
            line = findViewById<View>(R.id.passcode1line)
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.mizutamaOrange))
            passcodeIndex++
        }
        else if (passcodeIndex == 1) {
            inputPasscode1 = btn.text.toString().toInt()
            var view = findViewById<TextView>(R.id.passcode0Text)
            view.text = "●"
            view = findViewById<TextView>(R.id.passcode1Text)
            view.text = btn.text
            var line = findViewById<View>(R.id.passcode1line)
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))
            line = findViewById<View>(R.id.passcode2line)
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.mizutamaOrange))
            passcodeIndex++
        }
        else if (passcodeIndex == 2) {
            inputPasscode2 = btn.text.toString().toInt()
            var view = findViewById<TextView>(R.id.passcode1Text)
            view.text = "●"
            view = findViewById<TextView>(R.id.passcode2Text)
            view.text = btn.text
            var line = findViewById<View>(R.id.passcode2line)
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))
            line = findViewById<View>(R.id.passcode3line)
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.mizutamaOrange))
            passcodeIndex++
        }
        else if (passcodeIndex == 3) {
            // The fourth slot has no later underline to light, so no underline turns orange here.
            inputPasscode3 = btn.text.toString().toInt()
            var view = findViewById<TextView>(R.id.passcode2Text)
            view.text = "●"
            view = findViewById<TextView>(R.id.passcode3Text)
            view.text = btn.text
            val line = findViewById<View>(R.id.passcode3line)
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))
            // -1 ignores further digits until resetAll()
            passcodeIndex = -1

            checkPasscode()
        }
    }

    /**
     * Restores the keypad's starting look: four empty slots, the orange underline on slot 0 only,
     * and the cursor at 0. It leaves currentStatus, inputPasscode and the digit fields alone, so
     * the step chosen by checkPasscode survives the reset.
     */
    fun resetAll() {
        var view = findViewById<TextView>(R.id.passcode0Text)
        view.text = ""
        view = findViewById<TextView>(R.id.passcode1Text)
        view.text = ""
        view = findViewById<TextView>(R.id.passcode2Text)
        view.text = ""
        view = findViewById<TextView>(R.id.passcode3Text)
        view.text = ""
        var line = findViewById<View>(R.id.passcode0line)
        line.setBackgroundColor(ContextCompat.getColor(this, R.color.mizutamaOrange))
        line = findViewById<View>(R.id.passcode1line)
        line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))
        line = findViewById<View>(R.id.passcode2line)
        line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))
        line = findViewById<View>(R.id.passcode3line)
        line.setBackgroundColor(ContextCompat.getColor(this, R.color.unfocusBar))


        passcodeIndex = 0
    }
    fun checkPasscode() {
        // Joins the four digits as decimal text, so 0, 7, 0, 9 gives "0709". Leading zeros are
        // kept, and the passcode is compared and stored as a String.
        val inputPass = "" + inputPasscode0 + inputPasscode1 + inputPasscode2 + inputPasscode3
        when (currentStatus) {
            // First entry of a new passcode. It is kept for the confirmation step, the guide asks
            // for it again and the keypad reopens.
            PasscodeActivity.STATUS.new_input -> {
                inputPasscode = inputPass
                var view = findViewById<TextView>(R.id.guideText)
                view.text = getString(R.string.setting_set_confirmpasscode_message)
                currentStatus = PasscodeActivity.STATUS.new_retry
                resetAll()
            }
            PasscodeActivity.STATUS.new_retry -> {
                // On a matching confirmation the passcode goes to SQLiteUtil.setPasscode and a
                // RELOAD_CATEGORY local broadcast is sent. The passcode then appears in the
                // alert_set_passcode message, and the activity finishes only when OK is tapped.
                // Until then passcodeIndex stays -1, so keypad taps are ignored.
                if (inputPasscode == inputPass) {
                    SQLiteUtil(this).setPasscode(inputPasscode)
                    val intent = Intent()
                    intent.action = Config.IntentKey.RELOAD_CATEGORY.name
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    val msg = String.format(getString(R.string.alert_set_passcode), inputPasscode)
                    alert(msg) {
                        positiveButton(android.R.string.ok) {
                            finish()
                        }
                    }.show()
                }
                else {
                    // On a mismatch the status stays new_retry, so the user retypes only the
                    // confirmation against the same saved first entry. Both OK and cancelling call
                    // resetAll; without that, passcodeIndex would stay -1 and the keypad would
                    // stop responding.
                    val msg = getString(R.string.setting_set_passcode_incorrect)
                    alert(msg) {
                        positiveButton(android.R.string.ok) {
                            resetAll()
                        }
                        onCancelled { resetAll() }
                    }.show()
                }
            }
            PasscodeActivity.STATUS.change_certify -> {
                // A change first checks the old passcode against getPasscode. Only a match moves
                // the flow on to entering the new one, and a mismatch keeps change_certify.
                if (inputPass == SQLiteUtil(this).getPasscode()) {
                    val view = findViewById<TextView>(R.id.guideText)
                    view.text = getString(R.string.setting_set_newpasscode_message)
                    currentStatus = PasscodeActivity.STATUS.change_input
                    resetAll()
                }
                else {
                    val msg = getString(R.string.setting_set_passcode_incorrect)
                    alert(msg) {
                        positiveButton(android.R.string.ok) {
                            resetAll()
                        }
                        onCancelled { resetAll() }
                    }.show()
                }
            }
            PasscodeActivity.STATUS.change_input -> {
                inputPasscode = inputPass
                val view = findViewById<TextView>(R.id.guideText)
                view.text = getString(R.string.setting_set_confirmpasscode_message)
                currentStatus = PasscodeActivity.STATUS.change_retry
                resetAll()
            }
            PasscodeActivity.STATUS.change_retry -> {
                if (inputPasscode == inputPass) {
                    // This success path matches new_retry's, except that it sends no
                    // RELOAD_CATEGORY broadcast.
                    SQLiteUtil(this).setPasscode(inputPasscode)
                    val msg = String.format(getString(R.string.alert_set_passcode), inputPasscode)
                    alert(msg) {
                        positiveButton(android.R.string.ok) {
                            finish()
                        }
                    }.show()
                }
                else {
                    val msg = getString(R.string.setting_set_passcode_incorrect)
                    alert(msg) {
                        positiveButton(android.R.string.ok) {
                            resetAll()
                        }
                        onCancelled { resetAll() }
                    }.show()
                }
            }
            PasscodeActivity.STATUS.set_input -> {
                // Unlock mode. A match clears Director.isLocked, sends RELOAD_CATEGORY and closes
                // at once with no dialog. A mismatch keeps set_input, so the user can retry as
                // often as needed.
                if (inputPass == SQLiteUtil(this).getPasscode()) {
                    Director.isLocked = false
                    val intent = Intent()
                    intent.action = Config.IntentKey.RELOAD_CATEGORY.name
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

                    finish()
                } else {
                    val msg = getString(R.string.setting_set_passcode_incorrect)
                    alert(msg) {
                        positiveButton(android.R.string.ok) {
                            resetAll()
                        }
                        onCancelled { resetAll() }
                    }.show()
                }
            }
        }
    }
}
