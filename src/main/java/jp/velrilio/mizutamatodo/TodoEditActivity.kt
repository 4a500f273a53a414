package jp.velrilio.mizutamatodo

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.PushNotificationUtil

import java.util.Date

import jp.velrilio.mizutamatodo.util.CommonUtil
import jp.velrilio.mizutamatodo.util.DateUtil

import org.jetbrains.anko.alert

class TodoEditActivity : AppCompatActivity() {
    var todoID: Int = -1
    var categoryID: Int = -1
    /**
     * Compared with Date().time, so it is in epoch milliseconds; registryAlarm treats any value
     * not above zero as no alarm.
     */
    var alarmTime: Long = 0
    var repeatType: Int = 0
    var chosenDayOfTheWeeks: Int = 0
    var soundName: String = ""
    /**
     * Blocks a second AlarmActivity launch or a second Enter-triggered save; onResume and the
     * empty-name branch of saveData clear it again.
     */
    var isClicked: Boolean = false
    var sqLiteUtil = SQLiteUtil(this)
    /**
     * Becomes true once the keyboard has been seen open; a later layout pass with the keyboard
     * closed then triggers saveData.
     */
    var isDiplayedKeyboard = false
    /**
     * Full display height in pixels, the baseline that the visible frame is measured against to
     * detect the keyboard.
     */
    var windowHeight: Int = 0
    /**
     * Lets saveData run at most once, unless the empty-name alert resets it.
     */
    var isSaved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo_edit)
        todoID = intent.getIntExtra(Config.IntentKey.TODO_ID.name, -1)
        categoryID = intent.getIntExtra(Config.IntentKey.CATEGORY_ID.name, -1)
        findViewById<EditText>(R.id.todoNameText).requestFocus()
        // ウィンドウ描画領域のサイズを取得
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        windowHeight = metrics.heightPixels
        // キーボードの表示切替を監視
        val layout = findViewById<LinearLayout>(R.id.edittodoROOT)
        layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                findViewById<LinearLayout>(R.id.edittodoROOT).getWindowVisibleDisplayFrame(rect)
                // With a display height of 1920 and a visible frame of 1100, the difference of 820
                // exceeds 100, so the keyboard counts as shown. A frame of 1900 leaves only 20, so
                // it counts as closed and saves only if the keyboard was open before.
                if (windowHeight - (rect.bottom - rect.top) > 100) {
                    isDiplayedKeyboard = true
                } else if (isDiplayedKeyboard) {
                    // キーボードが閉じられたら保存処理
                    saveData()
                }
            }
        })
        findViewById<ImageButton>(R.id.arrowleftBtn).setOnClickListener({
            CommonUtil.tapVivrate(this)
            // Moves the cursor one place left, clamped at 0 so it stays put at the start.
            val cursorIndex = Math.max(findViewById<EditText>(R.id.todoNameText).selectionStart - 1, 0)
            findViewById<EditText>(R.id.todoNameText).setSelection(cursorIndex)
        })

        findViewById<ImageButton>(R.id.arrowrightBtn).setOnClickListener({
            CommonUtil.tapVivrate(this)
            // Moves the cursor one place right, clamped at the text length so it stays put at the
            // end.
            val cursorIndex = Math.min(findViewById<EditText>(R.id.todoNameText).selectionStart + 1, findViewById<EditText>(R.id.todoNameText).text.length)
            findViewById<EditText>(R.id.todoNameText).setSelection(cursorIndex)
        })

        findViewById<ImageButton>(R.id.alarmBtn).setOnClickListener({
            CommonUtil.tapVivrate(this)
            if (!isClicked) {
                isClicked = true
                val sideView = findViewById<View>(R.id.todoSideView)
                // The cast relies on the side view's background having been set with
                // setBackgroundColor in onCreate or onClickColorBtn.
                val colorDrawable = sideView.background as ColorDrawable
                val intent = Intent(this, AlarmActivity::class.java)
                intent.putExtra(Config.IntentKey.TODO_ID.name, todoID)
                intent.putExtra(Config.IntentKey.TODO_NAME.name, findViewById<EditText>(R.id.todoNameText).text.toString())
                intent.putExtra(Config.IntentKey.ALARM_TIME.name, alarmTime)
                intent.putExtra(Config.IntentKey.REPEAT_TYPE.name, repeatType)
                intent.putExtra(Config.IntentKey.CHOSEN_WEEKS.name, chosenDayOfTheWeeks)
                intent.putExtra(Config.IntentKey.ALARM_NAME.name, soundName)
                intent.putExtra(Config.IntentKey.COLOR.name, colorDrawable.color)
                // Cleared so the keyboard hiding behind AlarmActivity does not fire saveData
                // through the layout listener.
                isDiplayedKeyboard = false
                // Request code 0 is the case that onActivityResult handles.
                startActivityForResult(intent, 0)
            }
        })

        findViewById<ImageButton>(R.id.newlineBtn).setOnClickListener({
            CommonUtil.tapVivrate(this)
            val start = findViewById<EditText>(R.id.todoNameText).selectionStart
            val end = findViewById<EditText>(R.id.todoNameText).selectionEnd
            // Replaces the selection with CRLF; min and max cover a selection dragged backwards,
            // and equal ends simply insert at the cursor.
            findViewById<EditText>(R.id.todoNameText).text.replace(Math.min(start, end), Math.max(start, end), "\r\n")
        })

        //折り返して複数行で表示
        findViewById<EditText>(R.id.todoNameText).setHorizontallyScrolling(false)
        findViewById<EditText>(R.id.todoNameText).maxLines = Integer.MAX_VALUE

        //フォントサイズ設定
        findViewById<EditText>(R.id.todoNameText).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Director.getTodoFontSize().toFloat())

        //改行を無視する設定
        findViewById<EditText>(R.id.todoNameText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only an inserted text of exactly "\n", such as from the Enter key, counts here.
                // The newline button inserts the two characters "\r\n", so it adds a real line
                // break instead of saving.
                if (s?.subSequence(start, start + count).toString() == "\n" && !isClicked) {
                    isClicked = true
                    // Strips the inserted newline and moves the cursor to the end before saving,
                    // so the stored name lacks that line break.
                    findViewById<EditText>(R.id.todoNameText).setText(findViewById<EditText>(R.id.todoNameText).editableText.removeRange(start, start + count))
                    findViewById<EditText>(R.id.todoNameText).setSelection(findViewById<EditText>(R.id.todoNameText).text.length)
                    saveData()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<Toolbar>(R.id.toolbar).setTitle(intent.getStringExtra(Config.IntentKey.TODO_TITLE.name))
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The alarm views start hidden and are shown below only when a positive alarm time is
        // stored.
        findViewById<TextView>(R.id.alarmTimeText).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.alarmIcon).visibility = View.INVISIBLE

        if (todoID == -1) {
            findViewById<EditText>(R.id.todoNameText).setText("")

            val category = sqLiteUtil.categoryData(categoryID)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(category.color)
            findViewById<View>(R.id.todoSideView).setBackgroundColor(category.color)
        } else {
            val todo = sqLiteUtil.todoData(todoID)
            findViewById<EditText>(R.id.todoNameText).setText(todo.name)
            findViewById<EditText>(R.id.todoNameText).setSelection(findViewById<EditText>(R.id.todoNameText).text.length)
            this.alarmTime = todo.alert_time
            this.repeatType = todo.repeat_type
            this.chosenDayOfTheWeeks = todo.day_of_the_weeks
            this.soundName = todo.alarm_name
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(todo.color)
            findViewById<View>(R.id.todoSideView).setBackgroundColor(todo.color)
            // A non-positive alert_time means no alarm, so the views stay hidden.
            if (todo.alert_time > 0) {
                findViewById<TextView>(R.id.alarmTimeText).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.alarmIcon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.alarmTimeText).text = DateUtil.getAlarmTimeString(this, this.repeatType, this.alarmTime, chosenDayOfTheWeeks)
                val paint = findViewById<TextView>(R.id.alarmTimeText).paint
                // A one-shot alarm whose time has already passed is struck through. The else
                // branch clears only the strike-through.
                if (this.repeatType == Config.REPEAT_TYPE.NON.rawValue && todo.alert_time < Date().time) {
                    paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    paint.isAntiAlias = true
                } else {
                    paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }
        }
    }

    /**
     * Copies the alarm settings chosen in AlarmActivity into the fields; nothing is written to the
     * database until saveData calls registryAlarm.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                0 -> {
                    if (data != null) {
                        // Defaults to -1 when the extra is absent. A value of -1 hides the alarm
                        // views, and registryAlarm later deletes the timer because the value is
                        // not above zero.
                        this.alarmTime = data.getLongExtra(Config.IntentKey.ALARM_TIME.name, -1)
                        this.repeatType = data.getIntExtra(Config.IntentKey.REPEAT_TYPE.name, 0)
                        this.chosenDayOfTheWeeks = data.getIntExtra(Config.IntentKey.CHOSEN_WEEKS.name, 0)
                        this.soundName = data.getStringExtra(Config.IntentKey.ALARM_NAME.name).toString()
                        if (this.alarmTime == -1L) {
                            findViewById<TextView>(R.id.alarmTimeText).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.alarmIcon).visibility = View.INVISIBLE
                        } else {
                            findViewById<TextView>(R.id.alarmTimeText).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.alarmIcon).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.alarmTimeText).text = DateUtil.getAlarmTimeString(this, this.repeatType, this.alarmTime, chosenDayOfTheWeeks)
                            val paint = findViewById<TextView>(R.id.alarmTimeText).paint
                            // Applies the same rule as onCreate: a one-shot alarm time already in
                            // the past is shown struck through.
                            if (this.repeatType == Config.REPEAT_TYPE.NON.rawValue && this.alarmTime < Date().time) {
                                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                                paint.isAntiAlias = true
                            } else {
                                paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from AlarmActivity re-enables the alarm button and the Enter-triggered save.
        isClicked = false
        CommonUtil.showKeyboard(this)
    }

    fun onClickColorBtn(view: View) {
        CommonUtil.tapVivrate(this)
        val colorDrawable = view.background as ColorDrawable
        findViewById<View>(R.id.todoSideView).setBackgroundColor(colorDrawable.color)
    }

    fun saveData() {
        if (isSaved) {
            return
        }
        isSaved = true
        isDiplayedKeyboard = false
        //キーボードの閉じる処理で呼ばれる可能性あり？
        if (findViewById<EditText>(R.id.todoNameText).text.toString().trim() != "") {
            // The untrimmed text is stored, so leading and trailing spaces are kept.
            val name = findViewById<EditText>(R.id.todoNameText).text.toString()
            val color = (findViewById<View>(R.id.todoSideView).background as ColorDrawable).color
            if (todoID == -1) {
                sqLiteUtil.insertTodoName(name, categoryID, color)
                registryAlarm(sqLiteUtil.getMaxTodoId())
                setResult(Activity.RESULT_OK, intent)
            } else {
                sqLiteUtil.updateTodoId(todoID, name, color)
                registryAlarm(todoID)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        } else if (todoID != -1) {
            // Both guards are reset so the user can fix the name and trigger a save again.
            isClicked = false
            isSaved = false
            alert(getString(R.string.alert_notodoname)) {
                positiveButton(android.R.string.ok) {
                    isDiplayedKeyboard = false
                    // Dismissing the alert brings the keyboard back with the open-flag cleared, so
                    // the next keyboard close can save once more.
                    CommonUtil.showKeyboard(this@TodoEditActivity.baseContext)
                }
            }.show()
        } else {
            finish()
        }
    }

    fun registryAlarm(todoId: Int) {
        if (alarmTime > 0) {
            sqLiteUtil.registTimer(todoId, this.alarmTime, this.repeatType, this.chosenDayOfTheWeeks, soundName)
        } else {
            sqLiteUtil.deleteTimer(todoId)
        }
        //通知を更新
        val push = PushNotificationUtil(this)
        push.update()
    }
}
