/*
 * Shows the user's category groups in a five-column grid loaded through sqLiteUtil.group(), and
 * saves the new order when a group is dragged. It shows or removes a bottom banner ad based on
 * subscription state, which is checked again on every resume. updateList rebuilds the grid and
 * passcode button; it runs on a RELOAD_CATEGORY local broadcast, on RESULT_OK for request code 0,
 * and in onResume. Every launch button shares the isClicked guard, which onResume clears, so only
 * one screen opens per visit.
 */
package jp.velrilio.mizutamatodo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvalia.mizutamatodo.data.CategoryGroupDAO
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.BillingClientUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics

import jp.velrilio.mizutamatodo.common.GuideDialogFragment
import jp.velrilio.mizutamatodo.util.CommonUtil

/**
 * Acts as the item click listener passed into each GroupAdapter, receiving taps and long-press
 * edits with the tapped position.
 */
class GroupActivity : AppCompatActivity(),GroupViewHolder.ItemClickListener {
    lateinit var adapter: GroupAdapter
    /**
     * Set by the first tap on any launching control so a second quick tap cannot start another
     * screen. It is reset only in onResume.
     */
    var isClicked = false
    private var adView: AdView? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Replaced on every updateList, and the click callbacks index it by position. It must match
     * the list the current adapter displays.
     */
    var groupList: MutableList<CategoryGroupDAO> = ArrayList()
    var sqLiteUtil = SQLiteUtil(this)
    /**
     * Registered in onCreate and unregistered in onDestroy. It ignores every action except
     * RELOAD_CATEGORY.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Config.IntentKey.RELOAD_CATEGORY.name) {
                updateList()
            }
        }
    }

    /**
     * Converts the ad container's pixel width to dp for the adaptive banner. For example, 1080 px
     * at density 3.0 gives 360 dp.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = findViewById<FrameLayout>(R.id.ad_view_container).width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Returns early when an AdView already exists, so repeated onResume calls never add a second
     * banner. A new AdView is created right after MobileAds is initialized.
     */
    private fun initAd() {
        if (adView == null) {
            MobileAds.initialize(this, resources.getString(R.string.ad_app_id))
            adView = AdView(this)
        } else {
            return
        }
        val ad = adView
        if (ad != null) {
            findViewById<FrameLayout>(R.id.ad_view_container).addView(ad)
            ad.adUnitId = this.getString(R.string.ad_unit_id)
            ad.adSize = getAdSize()

            //広告サイズの分だけ、ボトムのmargin変更
            val layoutParams = findViewById<FrameLayout>(R.id.ad_view_container).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = CommonUtil.dp2px(this, getAdSize().height)
            findViewById<FrameLayout>(R.id.ad_view_container).layoutParams = layoutParams

            val mlp = findViewById<ImageButton>(R.id.addGroupBtn).layoutParams as ViewGroup.MarginLayoutParams
            mlp.setMargins(CommonUtil.dp2px(this, 15), 0, 0, CommonUtil.dp2px(this, getAdSize().height+5))
            findViewById<ImageButton>(R.id.addGroupBtn).layoutParams = mlp

            val adRequest = AdRequest.Builder().build()
            ad.loadAd(adRequest)
        }
    }
    /**
     * Undoes initAd's layout changes by collapsing the container to zero height and resetting the
     * add button's bottom margin to 5 dp.
     */
    private fun removeAd() {
        val ad = adView
        if (ad != null) {
            findViewById<FrameLayout>(R.id.ad_view_container).removeView(ad)
            adView = null

            val layoutParams = findViewById<FrameLayout>(R.id.ad_view_container).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = 0
            findViewById<FrameLayout>(R.id.ad_view_container).layoutParams = layoutParams

            val mlp = findViewById<ImageButton>(R.id.addGroupBtn).layoutParams as ViewGroup.MarginLayoutParams
            mlp.setMargins(CommonUtil.dp2px(this, 15), 0, 0, CommonUtil.dp2px(this, 5))
            findViewById<ImageButton>(R.id.addGroupBtn).layoutParams = mlp
        }
        // Runs even when no ad was shown, so subscribers never see the separator.
        findViewById<View>(R.id.bottomSeparator).visibility = View.INVISIBLE
    }

    private fun setSubscribedObserver() {
        val intentFilter = IntentFilter().apply {
            addAction(Config.IntentKey.RELOAD_CATEGORY.name)
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(receiver, intentFilter)
    }

    private fun removeSubscribedObserver() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(receiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver here so broadcasts stop reaching this destroyed activity.
        removeSubscribedObserver()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group)
        setSubscribedObserver()

        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.grouptitle)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Analytics is set up only when the group list is the app's first screen.
        if (Director.isGroupFirstScreen()) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        }

        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(object : androidx.appcompat.widget.Toolbar.OnMenuItemClickListener {
            // Only the search item opens a screen. Every item returns true, so every click is
            // reported as consumed.
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == R.id.searchbtn) {
                    val intent = Intent(this@GroupActivity, SearchActivity::class.java)
                    startActivity(intent)
                } else {
                    Log.d("","other")
                }
                return true
            }
        })

        findViewById<ImageButton>(R.id.passcodeBtn).setOnClickListener(View.OnClickListener {
            if (!isClicked) {
                isClicked = true
                val intent = Intent(this@GroupActivity, PasscodeActivity::class.java)
                // Opens the passcode screen in its "set" mode.
                intent.putExtra(Config.IntentKey.PASSCODE_TYPE.name, PasscodeActivity.PASSCODE_TYPE.set)
                startActivity(intent)
            }
        })

        // The first ad decision uses the cached subscription flag. onResume re-checks the receipt
        // and may reverse it.
        if (BillingClientUtil.getInstance().isSubscribed) {
            removeAd()
        } else {
            // 広告初期化
            initAd()
        }

        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawerLayout), findViewById<Toolbar>(R.id.toolbar), R.string.categorytitle, R.string.categorytitle)
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            // Replaces the drawer toggle's home icon with the settings button image.
            it.setHomeAsUpIndicator(R.mipmap.settingbtn)
        }

        findViewById<ImageButton>(R.id.categoryBtn).setOnClickListener(View.OnClickListener {
            if (!isClicked) {
                isClicked = true
                // When this list is the first screen, the category button opens CategoryActivity
                // on top. Otherwise this screen finishes, returning to whatever launched it.
                if (Director.isGroupFirstScreen()) {
                    val intent = Intent(this@GroupActivity, CategoryActivity::class.java)
                    startActivityForResult(intent, 0)
                } else {
                    finish()
                }
            }
        })

        findViewById<ImageButton>(R.id.addGroupBtn).setOnClickListener(View.OnClickListener {
            if (!isClicked) {
                isClicked = true
                val intent = Intent(this@GroupActivity, GroupEditActivity::class.java)
                startActivityForResult(intent, 0)
            }
        })

        findViewById<RecyclerView>(R.id.groupListView).setHasFixedSize(false)
        // Uses five columns, with rows laid out vertically.
        findViewById<RecyclerView>(R.id.groupListView).layoutManager = GridLayoutManager(this, 5,LinearLayoutManager.VERTICAL,false)

        // drag drop
        val helper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback( ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT) {
            // 移動(ドラッグ)
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Moves the item in the adapter's list, then writes every item's index as its
                // stored order. For example, dragging C from 2 to 0 in [A,B,C] gives [C,A,B],
                // saved as C=0, A=1, B=2. This runs on each drag step, writing one row per item
                // each time.
                val fromPos = viewHolder.adapterPosition
                val toPos = target.adapterPosition
                val item = adapter.itemList[fromPos]
                adapter.itemList.removeAt(fromPos)
                adapter.itemList.add(toPos, item)
                for(i in 0 .. adapter.itemList.size-1) {
                    sqLiteUtil.changeGroupOrderWithId(adapter.itemList[i].group_id, i)
                }

                // Notifies only the move, so the adapter animates the change without rebinding the
                // grid.
                adapter.notifyItemMoved(fromPos, toPos)
                return true
            }
            // スワイプ時
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
        helper.attachToRecyclerView(findViewById<RecyclerView>(R.id.groupListView))
        findViewById<RecyclerView>(R.id.groupListView).addItemDecoration(helper)

        // The flag is saved before the guide is shown, so the tutorial appears at most once even
        // if the dialog is dismissed early.
        if (!Director.isDispedGroupTutorial()) {
            Director.setDispedGroupTutorial(true)
            val fragment = GuideDialogFragment()
            val bundle = Bundle().apply {
                putInt(
                    Config.FragmentArgsKey.CONTENTLAYOUT_RES.name,
                    R.layout.helpguide1
                )
                // The guide background image is chosen by language: Japanese or English.
                if (Director.isLangJapanese(this@GroupActivity)) {
                    putInt(
                        Config.FragmentArgsKey.CONTENTBG_RES.name,
                        R.mipmap.helpguide4
                    )
                } else {
                    putInt(
                        Config.FragmentArgsKey.CONTENTBG_RES.name,
                        R.mipmap.helpguide4_en
                    )
                }
            }
            fragment.setArguments(bundle)
            fragment.show(this.fragmentManager, "")
        }
    }

    /**
     * Long-press edit: vibrates and opens GroupEditActivity with this group's id. The result
     * returns as request code 0.
     */
    override fun onStartEdit(viewHolder: GroupViewHolder, position: Int) {
        if (!isClicked) {
            isClicked = true
            CommonUtil.tapVivrate(this)
            val intent = Intent(this, GroupEditActivity::class.java)
            intent.putExtra(Config.IntentKey.GROUP_ID.name, groupList[position].group_id)
            startActivityForResult(intent, 0)
        }
    }

    /**
     * Opens CategoryActivity for the tapped group, passing its id and name from groupList at the
     * same position.
     */
    override fun onItemClick(viewHolder: GroupViewHolder, position: Int) {
        if (!isClicked) {
            isClicked = true
            CommonUtil.tapVivrate(this)
            val intent = Intent(this, CategoryActivity::class.java)
            intent.putExtra(Config.IntentKey.GROUP_ID.name, groupList[position].group_id)
            intent.putExtra(Config.IntentKey.GROUP_NAME.name, groupList[position].name)
            startActivityForResult(intent, 0)
        }
    }

    fun updateList() {
        // The passcode button shows only for subscribers who have set a non-empty passcode. When
        // locked, it is highlighted and enabled; otherwise it is dimmed to 0.2 opacity and
        // disabled.
        if (BillingClientUtil.getInstance().isSubscribed &&
            sqLiteUtil.getPasscode() != ""
        ) {
            findViewById<ImageButton>(R.id.passcodeBtn).visibility = View.VISIBLE
            if (Director.isLocked) {
                findViewById<ImageButton>(R.id.passcodeBtn).isSelected = true
                findViewById<ImageButton>(R.id.passcodeBtn).alpha = 1.0f
                findViewById<ImageButton>(R.id.passcodeBtn).isEnabled = true
            } else {
                findViewById<ImageButton>(R.id.passcodeBtn).isSelected = false
                findViewById<ImageButton>(R.id.passcodeBtn).alpha = 0.2f
                findViewById<ImageButton>(R.id.passcodeBtn).isEnabled = false
            }
        }
        else {
            findViewById<ImageButton>(R.id.passcodeBtn).visibility = View.INVISIBLE
        }

        // Reloads groups from the database and attaches a new adapter, rather than updating the
        // old one in place.
        groupList = sqLiteUtil.group()
        adapter = GroupAdapter(this, this, groupList)
        findViewById<RecyclerView>(R.id.groupListView).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Clears the tap guard so the controls work again after returning from a launched screen.
        isClicked = false
        // The ad is shown or removed in the receipt-check callback. updateList below runs right
        // away without waiting for that callback.
        BillingClientUtil.getInstance().checkLatestRecipt { _, _, _, _, _ ->
            if (BillingClientUtil.getInstance().isSubscribed) {
                removeAd()
            } else {
                initAd()
            }
        }

        updateList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every screen is launched with request code 0, so any of them returning RESULT_OK reloads
        // the list.
        if (requestCode == 0 && RESULT_OK == resultCode) {
            updateList()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        // Menu clicks are handled by the toolbar listener set in onCreate.
        inflater.inflate(R.menu.actionbar_menu, menu)
        return true
    }
}
