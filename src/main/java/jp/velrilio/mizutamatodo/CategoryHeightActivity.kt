/*
 * Lets the user pick a category row height with a slider, previewing it live on three sample
 * category rows before saving it. onCreate reads the current height and font size from Director
 * and applies them to the previews. The seek bar's progress is an offset from MIN, so each
 * progress change is turned back into a dp height and applied to the rows and thumbnail frames.
 * The OK button saves the slider's value through Director, sends a local UPDATE_CATEGORY_HEIGHT
 * broadcast so other screens can refresh, and closes the screen.
 */
package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.MizutamaImagesDAO
import com.solvalia.mizutamatodo.data.SQL
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.BillingClientUtil

import jp.velrilio.mizutamatodo.util.CommonUtil

class CategoryHeightActivity : AppCompatActivity() {

    val MIN: Int = 48 // SeekBarの進捗0に対応するカテゴリの高さ(dp)
    /**
     * Built with the activity as context when the instance is created; only getImageResourceID
     * queries it.
     */
    var sqliteUtil = SQLiteUtil(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_height)

        // CategoryItemImageを設定
        findViewById<ImageView>(R.id.categoryImage0).setImageResource(getImageResourceID())
        // Each call picks again at random, so the three previews may show different thumbnails or
        // the same one.
        findViewById<ImageView>(R.id.categoryImage1).setImageResource(getImageResourceID())
        findViewById<ImageView>(R.id.categoryImage2).setImageResource(getImageResourceID())

        // CategoryItemNameを設定
        findViewById<TextView>(R.id.categoryNameText0).setText(getString(R.string.categorytitle) + "1")
        // The numeric suffixes only label the sample rows.
        findViewById<TextView>(R.id.categoryNameText1).setText(getString(R.string.categorytitle) + "2")
        findViewById<TextView>(R.id.categoryNameText2).setText(getString(R.string.categorytitle) + "3")

        // CategoryItemのFontSizeを設定
        val textSize: Float = Director.getCategoryFontSize().toFloat()
        // DIP units make the size follow screen density but not the user's font scale setting.
        findViewById<TextView>(R.id.categoryNameText0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        findViewById<TextView>(R.id.categoryNameText1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        findViewById<TextView>(R.id.categoryNameText2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)

        // 現在のcategoryの高さを取得
        val currentMinHeight = Director.getCategoryMinHeight()

        // categoryItems(TextView)を設定
        findViewById<TextView>(R.id.categoryNameText0).minHeight = CommonUtil.dp2px(this, currentMinHeight)
        // This sets a minimum height, so a row whose text needs more space still grows past it.
        findViewById<TextView>(R.id.categoryNameText1).minHeight = CommonUtil.dp2px(this, currentMinHeight)
        findViewById<TextView>(R.id.categoryNameText2).minHeight = CommonUtil.dp2px(this, currentMinHeight)

        // thumbBgView(FrameLayout(直下のImageViewのサイズと合わせる))を設定
        findViewById<FrameLayout>(R.id.thumbBgView0).getLayoutParams().width = CommonUtil.dp2px(this, currentMinHeight)
        // Each thumbnail frame is made as wide as the row is tall, keeping the thumbnail area
        // square.
        findViewById<FrameLayout>(R.id.thumbBgView1).getLayoutParams().width = CommonUtil.dp2px(this, currentMinHeight)
        findViewById<FrameLayout>(R.id.thumbBgView2).getLayoutParams().width = CommonUtil.dp2px(this, currentMinHeight)

        // Progress is the height minus MIN, so a stored height of 60 dp puts the thumb at 12. The
        // listener is attached only after this call, so placing the thumb here fires no vibration
        // or preview update.
        findViewById<AppCompatSeekBar>(R.id.categoryHeightSeekBar).setProgress(currentMinHeight - MIN)
        findViewById<AppCompatSeekBar>(R.id.categoryHeightSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs on every step while dragging, so the device vibrates once per progress
                // change.
                CommonUtil.tapVivrate(applicationContext)

                val nowHeight = progress + MIN

                findViewById<TextView>(R.id.categoryNameText0).minHeight = CommonUtil.dp2px(this@CategoryHeightActivity, nowHeight)
                findViewById<TextView>(R.id.categoryNameText1).minHeight = CommonUtil.dp2px(this@CategoryHeightActivity, nowHeight)
                findViewById<TextView>(R.id.categoryNameText2).minHeight = CommonUtil.dp2px(this@CategoryHeightActivity, nowHeight)

                // The existing layout params object is changed in place rather than replaced.
                findViewById<FrameLayout>(R.id.thumbBgView0).getLayoutParams().width = CommonUtil.dp2px(this@CategoryHeightActivity, nowHeight)
                findViewById<FrameLayout>(R.id.thumbBgView1).getLayoutParams().width = CommonUtil.dp2px(this@CategoryHeightActivity, nowHeight)
                findViewById<FrameLayout>(R.id.thumbBgView2).getLayoutParams().width = CommonUtil.dp2px(this@CategoryHeightActivity, nowHeight)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // OKBTNを設定(タップ時にカテゴリの高さを変更して閉じる)
        findViewById<Button>(R.id.okBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Reads the slider itself, so the saved height always matches the last preview
                // shown.
                val newValue = findViewById<AppCompatSeekBar>(R.id.categoryHeightSeekBar).getProgress() + MIN

                // カテゴリの高さを変更
                Director.setCategoryMinHeight(newValue)

                // UPDATE_CATEGORY_HEIGHTをBroadCastしてから閉じる
                val intent = Intent().apply {
                    // The action is the enum constant's name, so receivers must register for that
                    // same string.
                    action = Config.IntentKey.UPDATE_CATEGORY_HEIGHT.name
                }
                // The broadcast is sent before finish(), so listeners hear of the new height as
                // this screen closes.
                LocalBroadcastManager.getInstance(this@CategoryHeightActivity).sendBroadcast(intent)
                finish()
            }
        })
    }

    // プレミアムかどうかに応じたサムネイル一覧からランダムに1つ選び、そのリソースIDを返す
    fun getImageResourceID(): Int {
        // Assigned exactly once, in whichever branch runs.
        val mizutamaImages: List<MizutamaImagesDAO>

        // Subscribers draw previews from the premium image set, everyone else from the normal set.
        if (BillingClientUtil.getInstance().isSubscribed) {
            val cursor = sqliteUtil.select(SQL.SELECT_MIZUTAMA_IMAGES_PREMIUM_FOR_NEW)
            mizutamaImages = MizutamaImagesDAO.createDAOs(cursor)
        } else {
            val cursor = sqliteUtil.select(SQL.SELECT_MIZUTAMA_IMAGES_NORMAL_FOR_NEW)
            mizutamaImages = MizutamaImagesDAO.createDAOs(cursor)
        }

        // 取得したものからランダム取得
        val ids = (0 .. mizutamaImages.size - 1)
        // Needs at least one row; with an empty list the range is empty and random() throws
        // NoSuchElementException.
        val randomIndex = ids.random()
        val thumbID = mizutamaImages.get(randomIndex).id

        // Looks up a mipmap named "thumb" followed by the row id; getIdentifier returns 0 when no
        // resource has that name.
        val imageID = this.resources.getIdentifier("thumb" + thumbID, "mipmap", this.packageName)
        return imageID
    }
}
