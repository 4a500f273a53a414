/*
 * Shows three sample categories so the user can choose the category font size, then stores and
 * announces the choice. onCreate gives the samples random thumbnails, the stored font size and
 * minimum height, and positions the seek bar with progress 0 mapped to size MIN. Moving the bar
 * resizes only the previews. OK stores progress + MIN through Director and sends a local broadcast
 * with action UPDATE_CATEGORY_FONTSIZE before closing. Leaving any other way keeps the stored
 * size.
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

class CategoryFontSizeActivity : AppCompatActivity() {

    /**
     * Offset between seek bar progress and font size in dip: size = progress + MIN.
     */
    val MIN = 7
    var sqliteUtil: SQLiteUtil = SQLiteUtil(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_font_size)

        // テスト用カテゴリ
        findViewById<ImageView>(R.id.categoryImage0).setImageResource(getImageResourceID())
        findViewById<ImageView>(R.id.categoryImage1).setImageResource(getImageResourceID())
        findViewById<ImageView>(R.id.categoryImage2).setImageResource(getImageResourceID())
        findViewById<TextView>(R.id.categoryNameText0).text = getString(R.string.categorytitle) + "1"
        findViewById<TextView>(R.id.categoryNameText1).text = getString(R.string.categorytitle) + "2"
        findViewById<TextView>(R.id.categoryNameText2).text = getString(R.string.categorytitle) + "3"

        val fontSize: Float = Director.getCategoryFontSize().toFloat()
        findViewById<TextView>(R.id.categoryNameText0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        findViewById<TextView>(R.id.categoryNameText1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        findViewById<TextView>(R.id.categoryNameText2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)

        val categoryMinHeight: Int = Director.getCategoryMinHeight()
        findViewById<TextView>(R.id.categoryNameText0).minHeight = CommonUtil.dp2px(this, categoryMinHeight)
        findViewById<TextView>(R.id.categoryNameText1).minHeight = CommonUtil.dp2px(this, categoryMinHeight)
        findViewById<TextView>(R.id.categoryNameText2).minHeight = CommonUtil.dp2px(this, categoryMinHeight)

        // Each thumbnail frame is made as wide, in pixels, as a row's minimum height.
        findViewById<FrameLayout>(R.id.thumbBgView0).layoutParams.width = CommonUtil.dp2px(this, categoryMinHeight)
        findViewById<FrameLayout>(R.id.thumbBgView1).layoutParams.width = CommonUtil.dp2px(this, categoryMinHeight)
        findViewById<FrameLayout>(R.id.thumbBgView2).layoutParams.width = CommonUtil.dp2px(this, categoryMinHeight)


        // For example, a stored size of 12 gives progress 5. The bar's range clamps anything out
        // of bounds. Setting progress before attaching the listener keeps this initial value from
        // vibrating or resizing.
        findViewById<AppCompatSeekBar>(R.id.categoryFontSizeSeekBar).progress = fontSize.toInt() - MIN
        findViewById<AppCompatSeekBar>(R.id.categoryFontSizeSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekbar: SeekBar?) {}
            override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Vibrates on every progress change, whether or not it came from the user.
                CommonUtil.tapVivrate(applicationContext)
                findViewById<TextView>(R.id.categoryNameText0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (MIN + progress).toFloat())
                findViewById<TextView>(R.id.categoryNameText1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (MIN + progress).toFloat())
                findViewById<TextView>(R.id.categoryNameText2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (MIN + progress).toFloat())
            }

            override fun onStopTrackingTouch(seekbar: SeekBar?) {}
        })
        findViewById<Button>(R.id.okBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Converts the final bar position back to a font size, so progress 5 stores 12.
                val reloadFontSize = findViewById<AppCompatSeekBar>(R.id.categoryFontSizeSeekBar).progress + MIN
                Director.setCategoryFontSize(reloadFontSize)
                val intent = Intent()
                intent.action = Config.IntentKey.UPDATE_CATEGORY_FONTSIZE.name
                // Reaches only receivers in this app that are registered for this action through
                // LocalBroadcastManager.
                LocalBroadcastManager.getInstance(this@CategoryFontSizeActivity).sendBroadcast(intent)
                finish()
            }
        })
    }

    /**
     * Each call draws a new random image from the premium or normal list, so the three previews
     * can differ. It resolves the mipmap named "thumb" plus the image id, and getIdentifier
     * returns 0 if no such resource exists.
     */
    fun getImageResourceID(): Int {
        val mizutamaImages =
                if (BillingClientUtil.getInstance().isSubscribed) MizutamaImagesDAO.createDAOs(sqliteUtil.select(SQL.SELECT_MIZUTAMA_IMAGES_PREMIUM_FOR_NEW))
                else MizutamaImagesDAO.createDAOs(sqliteUtil.select(SQL.SELECT_MIZUTAMA_IMAGES_NORMAL_FOR_NEW))

        val imageId  = mizutamaImages[(0..mizutamaImages.size - 1).random()].id
        return resources.getIdentifier("thumb" + imageId, "mipmap", packageName)
    }
}
