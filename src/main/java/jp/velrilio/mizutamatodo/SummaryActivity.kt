package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.BillingClientUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class SummaryActivity : AppCompatActivity() {
    /**
     * updateList replaces this list wholesale, and its order matches the list positions the click
     * handler indexes.
     */
    var summaryData = listOf<SummaryDAO>()
    var sqliteUtil = SQLiteUtil(this)

    private var adView: AdView? = null
    /**
     * Worked example: a 1080 px container at density 2.75 gives 1080 / 2.75 = 392.7, truncated to
     * 392 dp for the adaptive banner.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = findViewById<FrameLayout>(R.id.ad_view_container).width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    private fun initAd() {
        // The guard stops a second call from creating a duplicate banner.
        if (adView == null) {
            MobileAds.initialize(this, resources.getString(R.string.ad_app_id))
            adView = AdView(this)
            adView?.let {
                // The view is attached before it is sized, and the unit ID and size are set before
                // loadAd, because the SDK needs both before a load.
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

        setContentView(R.layout.activity_summary)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.summarytitle)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Subscribers get no banner. Everyone else gets one created here.
        if (BillingClientUtil.getInstance().isSubscribed) {
            removeAd()
        } else {
            initAd()
        }

        findViewById<ListView>(R.id.summaryListView).setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // Ignores further taps while the detail screen is being launched.
                if (!isClicked) {
                    isClicked = true
                    var intent = Intent(this@SummaryActivity, SummaryDetailActivity::class.java)
                    // The title string resource ID doubles as the summary type key that
                    // SummaryDetailActivity switches on.
                    intent.putExtra(Config.IntentKey.SUMMARY_TYPE.name, summaryData[position].titleRes)
                    startActivity(intent)
                }
            }
        })

        updateList()
    }

    override fun onResume() {
        super.onResume()
        if (isClicked){
           updateList()
        }
        isClicked = false
    }

    fun updateList(){
        val numOfUnchededTodo = sqliteUtil.numOfUnchededTodo()
        val numOfChededTodo = sqliteUtil.numOfChededTodo()
        val numOfAlarmedTodo = sqliteUtil.numOfAlarmedTodo()
        val numOfTimeoutTodo = sqliteUtil.numOfTimeoutTodo()

        summaryData = listOf<SummaryDAO>(  SummaryDAO(R.mipmap.todounchecked, R.string.summary_cell_unchecked, numOfUnchededTodo),
                SummaryDAO(R.mipmap.todochecked, R.string.summary_cell_checked, numOfChededTodo),
                SummaryDAO(R.mipmap.setalarmbtn, R.string.summary_cell_timer, numOfAlarmedTodo),
                SummaryDAO(R.mipmap.outdatealarm, R.string.summary_cell_timeout, numOfTimeoutTodo)
        )

        // A new adapter is set on each call, so the ListView rebinds from scratch.
        findViewById<ListView>(R.id.summaryListView).adapter = SummaryAdapter(this, summaryData)
    }
}
