package jp.velrilio.mizutamatodo

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar

import com.solvalia.mizutamatodo.data.Director

import jp.velrilio.mizutamatodo.util.CommonUtil

class TodoHeightActivity : AppCompatActivity() {

    /**
     * Smallest row height in dp. Adding it to seek bar progress gives the height, and subtracting
     * it from the height gives the progress.
     */
    val MIN = 48

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo_height)

        findViewById<TextView>(R.id.todoNameText0).setText("TODO1")
        findViewById<TextView>(R.id.todoNameText1).setText("TODO2")
        findViewById<TextView>(R.id.todoNameText2).setText("TODO3")

        val fontSize: Float =  Director.getTodoFontSize().toFloat()
        findViewById<TextView>(R.id.todoNameText0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        findViewById<TextView>(R.id.todoNameText1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        findViewById<TextView>(R.id.todoNameText2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)

        val todoMinHeight = Director.getTodoMinHeight()
        // Heights are kept in dp and converted to pixels through CommonUtil.dp2px before being set
        // as minHeight.
        findViewById<TextView>(R.id.todoNameText0).minHeight = CommonUtil.dp2px(this, todoMinHeight)
        findViewById<TextView>(R.id.todoNameText1).minHeight = CommonUtil.dp2px(this, todoMinHeight)
        findViewById<TextView>(R.id.todoNameText2).minHeight = CommonUtil.dp2px(this, todoMinHeight)

        //チェックアイコンサイズ
        var iconSize = CommonUtil.dp2px(this, 44)
        // The check icon stays at 44 dp until rows drop below 50 dp, then loses one dp per dp of
        // height. For example, a 48 dp row gives 44 - (50 - 48) = 42 dp.
        if (todoMinHeight < 50) {
            iconSize = CommonUtil.dp2px(this, 44 - (50 - todoMinHeight))
        }
        findViewById<ImageView>(R.id.checkedImage0).layoutParams.width = iconSize
        findViewById<ImageView>(R.id.checkedImage0).layoutParams.height = iconSize

        findViewById<ImageView>(R.id.checkedImage1).layoutParams.width = iconSize
        findViewById<ImageView>(R.id.checkedImage1).layoutParams.height = iconSize

        findViewById<ImageView>(R.id.checkedImage2).layoutParams.width = iconSize
        findViewById<ImageView>(R.id.checkedImage2).layoutParams.height = iconSize


        // Progress is set before the listener is attached, so the starting value causes no
        // vibration or second resize.
        findViewById<AppCompatSeekBar>(R.id.todoHeightSeekBar).setProgress(todoMinHeight - MIN)
        findViewById<AppCompatSeekBar>(R.id.todoHeightSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekbar: SeekBar) {
            }

            override fun onStartTrackingTouch(seekbar: SeekBar) {
            }

            // Runs on every progress change, whether from the user or from code. It only updates
            // the preview and saves nothing.
            override fun onProgressChanged(seekbar: SeekBar, progress: Int, fromUser: Boolean) {
                //バイブ
                CommonUtil.tapVivrate(applicationContext)
                val todoMinHeight = progress + MIN
                findViewById<TextView>(R.id.todoNameText0).minHeight = CommonUtil.dp2px(this@TodoHeightActivity, todoMinHeight)
                findViewById<TextView>(R.id.todoNameText1).minHeight = CommonUtil.dp2px(this@TodoHeightActivity, todoMinHeight)
                findViewById<TextView>(R.id.todoNameText2).minHeight = CommonUtil.dp2px(this@TodoHeightActivity, todoMinHeight)

                //チェックアイコンサイズ
                var iconSize = CommonUtil.dp2px(this@TodoHeightActivity, 44)
                // Same icon rule as in onCreate, so both copies must change together.
                if(todoMinHeight < 50){
                    iconSize = CommonUtil.dp2px(this@TodoHeightActivity, 44 - (50 - todoMinHeight))
                }
                findViewById<ImageView>(R.id.checkedImage0).layoutParams.width = iconSize
                findViewById<ImageView>(R.id.checkedImage0).layoutParams.height = iconSize

                findViewById<ImageView>(R.id.checkedImage1).layoutParams.width = iconSize
                findViewById<ImageView>(R.id.checkedImage1).layoutParams.height = iconSize

                findViewById<ImageView>(R.id.checkedImage2).layoutParams.width = iconSize
                findViewById<ImageView>(R.id.checkedImage2).layoutParams.height = iconSize

            }
        })

        findViewById<Button>(R.id.okBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val seekbar = findViewById<AppCompatSeekBar>(R.id.todoHeightSeekBar)
                // The height is read from the bar at the moment of the tap. Leaving by any other
                // way keeps the old stored height.
                val todoMinHeight = seekbar.progress + MIN
                Director.setTodoMinHeight(todoMinHeight)
                finish()
            }
        })
    }
}
