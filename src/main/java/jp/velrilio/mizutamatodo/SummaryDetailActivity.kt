package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.data.TodoDAO
import com.solvalia.mizutamatodo.util.BillingClientUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class SummaryDetailActivity : AppCompatActivity(), SummaryDetailAdapter.TodoCheckListener {
    var sqliteUtil = SQLiteUtil(this)
    /**
     * The adapter mutates this same list instance, so its checked values follow toggles made in
     * the rows.
     */
    var summaryDetailData = listOf<TodoDAO>()

    private var adView: AdView? = null
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // Falls back to the screen width when the container has not been laid out yet and reports
        // 0.
        var adWidthPixels = findViewById<FrameLayout>(R.id.ad_view_container).width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    private fun initAd() {
        if (adView == null) {
            MobileAds.initialize(this, resources.getString(R.string.ad_app_id))
            adView = AdView(this)
            adView?.let {
                findViewById<FrameLayout>(R.id.ad_view_container).addView(it)
                it.adUnitId = getString(R.string.ad_unit_id)
                it.adSize = getAdSize()
                it.loadAd(AdRequest.Builder().build())
            }
        }
    }
    private fun removeAd() {
        adView?.let {
            findViewById<FrameLayout>(R.id.ad_view_container).removeView(it)
            adView = null
        }
    }

    var isClicked = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_summary_detail)
        // The type defaults to -1 when the extra is absent.
        val type = intent.getIntExtra(Config.IntentKey.SUMMARY_TYPE.name, -1)
        findViewById<Toolbar>(R.id.toolbar).title = getString(type)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        if (BillingClientUtil.getInstance().isSubscribed) {
            removeAd()
            // Also removes the separator image, so no gap is left where the banner would have
            // been.
            findViewById<LinearLayout>(R.id.layout).removeView(findViewById<ImageView>(R.id.adSeparator))
        } else {
            initAd()
        }


        findViewById<ListView>(R.id.summaryDetailListView).setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if (!isClicked) {
                    isClicked = true
                    val intent = Intent(this@SummaryDetailActivity, TodoActivity::class.java)
                    intent.putExtra(Config.IntentKey.CATEGORY_ID.name, summaryDetailData[position].category_id)
                    intent.putExtra(Config.IntentKey.SUMMARY_TOOD_ID.name, summaryDetailData[position].todo_id)

                    startActivity(intent)
                }
            }
        })

        updateList()
    }

    override fun onCheckChanged(position: Int, checked: Boolean) {
        sqliteUtil.checkTodoWithTodoId(summaryDetailData[position].todo_id, summaryDetailData[position].checked)
    }

    override fun onResume() {
        super.onResume()
        if (isClicked){
            updateList()
        }
        isClicked = false
    }

    fun updateList(){
        val type = intent.getIntExtra(Config.IntentKey.SUMMARY_TYPE.name, -1)

        // The type is expected to be one of the four titles SummaryActivity sends. Any other value
        // keeps the current list, which is empty on the first load.
        summaryDetailData = when (type) {
            R.string.summary_cell_unchecked -> sqliteUtil.unchededTodo()
            R.string.summary_cell_checked -> sqliteUtil.chededTodo()
            R.string.summary_cell_timer -> sqliteUtil.alarmedTodo()
            R.string.summary_cell_timeout -> sqliteUtil.timeoutTodo()
            else -> {
                summaryDetailData
            }
        }

        findViewById<ListView>(R.id.summaryDetailListView).adapter = SummaryDetailAdapter(this, summaryDetailData, this)
    }
}
