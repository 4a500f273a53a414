package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director

import jp.velrilio.mizutamatodo.util.CommonUtil

class TodoFontSizeActivity : AppCompatActivity() {

    /**
     * Smallest font size that can be chosen, in dp. Progress 0 means size 7, and a stored size of
     * 14 shows as progress 7.
     */
    val MIN = 7

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo_font_size)

        findViewById<TextView>(R.id.todoNameText0).apply {
            text = "TODO1"
        }
        findViewById<TextView>(R.id.todoNameText1).apply {
            text = "TODO2"
        }
        findViewById<TextView>(R.id.todoNameText2).apply {
            text = "TODO3"
        }

        var todoFontSize = Director.getTodoFontSize().toFloat()
        findViewById<TextView>(R.id.todoNameText0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, todoFontSize)
        findViewById<TextView>(R.id.todoNameText1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, todoFontSize)
        findViewById<TextView>(R.id.todoNameText2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, todoFontSize)

        // The row height comes from the stored setting, and this screen never changes it.
        var todoMinHeight = Director.getTodoMinHeight()
        findViewById<TextView>(R.id.todoNameText0).apply {
            this.minHeight = CommonUtil.dp2px(this@TodoFontSizeActivity, todoMinHeight)
        }
        findViewById<TextView>(R.id.todoNameText1).apply {
            this.minHeight = CommonUtil.dp2px(this@TodoFontSizeActivity, todoMinHeight)
        }
        findViewById<TextView>(R.id.todoNameText2).apply {
            this.minHeight = CommonUtil.dp2px(this@TodoFontSizeActivity, todoMinHeight)
        }

        // Shrink the check images when rows are lower than the default height
        var checkedImageSize = CommonUtil.dp2px(this,44)
        if( todoMinHeight < 50) {
            checkedImageSize = CommonUtil.dp2px(this,44 - ( 50 - todoMinHeight ))
        }
        findViewById<ImageView>(R.id.checkedImage0).layoutParams.apply {
            this.width = checkedImageSize
            this.height = checkedImageSize
        }
        findViewById<ImageView>(R.id.checkedImage1).layoutParams.apply {
            this.width = checkedImageSize
            this.height = checkedImageSize
        }
        findViewById<ImageView>(R.id.checkedImage2).layoutParams.apply {
            this.width = checkedImageSize
            this.height = checkedImageSize
        }

        // Progress is set before the listener is registered, so this starting value does not
        // trigger the vibration or the preview update.
        findViewById<AppCompatSeekBar>(R.id.todoFontSizeSeekBar).apply {
            this.progress = todoFontSize.toInt() - MIN
        }

        findViewById<AppCompatSeekBar>(R.id.todoFontSizeSeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {


            override fun onStartTrackingTouch(seekbar: SeekBar) {
            }

            // Runs on every progress change. It vibrates and resizes the three previews, but
            // nothing is saved here.
            override fun onProgressChanged(seekbar: SeekBar, progress:Int, fromUser:Boolean) {
                CommonUtil.tapVivrate(applicationContext)
                findViewById<TextView>(R.id.todoNameText0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (progress + MIN).toFloat())
                findViewById<TextView>(R.id.todoNameText1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (progress + MIN).toFloat())
                findViewById<TextView>(R.id.todoNameText2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (progress + MIN).toFloat())
            }

            override fun onStopTrackingTouch(seekbar: SeekBar) {
            }
        })

        findViewById<Button>(R.id.okBtn).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // Reads the seek bar's current progress and turns it back into a size by adding
                // MIN.
                var todoFontSize = findViewById<AppCompatSeekBar>(R.id.todoFontSizeSeekBar).progress + MIN
                Director.setTodoFontSize(todoFontSize)
                // The action string is the enum constant's name, so receivers must register for
                // that exact name.
                val intent = Intent().apply {
                    action = Config.IntentKey.UPDATE_TODO_FONTSIZE.name
                }
                LocalBroadcastManager.getInstance(this@TodoFontSizeActivity).sendBroadcast(intent)
                finish()
            }
        })
    }
}
