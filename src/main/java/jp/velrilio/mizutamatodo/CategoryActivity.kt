/*
 * Shows the to-do categories, either all of them or one group's, as a reorderable list with a
 * count of to-dos and checked to-dos per category. updateList reads categories and to-dos from
 * SQLiteUtil, rebuilds the adapter and sets the passcode and group buttons; it runs on resume,
 * after a result of OK, and on the local broadcasts this screen registers for. Drag moves rewrite
 * every category's stored order, and swiping left deletes a category, asking first if it still
 * holds to-dos. The shared isClicked flag blocks a second navigation until onResume clears it, and
 * the subscription state decides between showing and removing the banner ad.
 */
package jp.velrilio.mizutamatodo

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.os.Bundle
import android.text.Layout
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQL
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.data.TodoDAO
import com.solvalia.mizutamatodo.util.BillingClientUtil
import com.solvalia.mizutamatodo.util.PushNotificationUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import jp.velrilio.mizutamatodo.common.GuideDialogFragment
import jp.velrilio.mizutamatodo.util.CommonUtil
import kotlinx.android.synthetic.main.activity_category.*
import org.jetbrains.anko.alert

class CategoryActivity : AppCompatActivity(), CategoryViewHolder.ItemClickListener {

    /**
     * Null until the first updateList; each later call replaces it with a new adapter, so code
     * that holds a position must read itemList from the current one.
     */
    var adapter: CategoryAdapter? = null
    var sqLiteUtil: SQLiteUtil = SQLiteUtil(this)
    /**
     * Set by every navigating handler so a double tap cannot start two activities; only onResume
     * resets it.
     */
    var isClicked = false
    /**
     * -1 means no GROUP_ID extra was passed, so all categories are shown; any other value limits
     * the list to that group.
     */
    var groupID = -1

    /**
     * The four actions here are the same ones the receiver checks. It is registered in onCreate
     * and removed only in onDestroy, so broadcasts still refresh the list while this screen is
     * stopped behind another one.
     */
    private fun setSubscribedObserver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Config.IntentKey.UPDATE_CATEGORY_FONTSIZE.name)
        intentFilter.addAction(Config.IntentKey.UPDATE_CATEGORY_HEIGHT.name)
        intentFilter.addAction(Config.IntentKey.RELOAD_CATEGORY.name)
        intentFilter.addAction(Config.IntentKey.ACTION_SUBSCRIBED.name)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    private fun removeSubscribedObserver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeSubscribedObserver()
    }

    /**
     * Converts the container width from pixels to dp, because the adaptive banner API takes dp;
     * for example, 1080 px at density 2.625 gives 411 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val ad_view_container = findViewById<FrameLayout>(R.id.ad_view_container)
        var adWidthPixels = ad_view_container.width.toFloat()
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    private var adView: AdView? = null

    /**
     * Does nothing while an AdView already exists, so repeated calls from onResume do not add a
     * second banner.
     */
    private fun initAd() {

        if (adView == null) {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, resources.getString(R.string.ad_app_id))

            // Gather a reference to the AdView and load a banner ad.
            adView = AdView(this)
            findViewById<FrameLayout>(R.id.ad_view_container).addView(adView)

            // Sizes the container to the banner's height in dp, converted to pixels, so the slot
            // is reserved before the ad loads.
            val container = ad_view_container.layoutParams as ViewGroup.MarginLayoutParams
            container.height = CommonUtil.dp2px(this, getAdSize().getHeight())
            ad_view_container.layoutParams = container


            // Raises the add button by the banner height plus 5 dp so the banner does not cover
            // it; removeAd puts the bottom margin back to 5 dp.
            val mlp = addCategoryBtn.layoutParams as FrameLayout.LayoutParams
            mlp.setMargins(CommonUtil.dp2px(this, 15), 0, 0, CommonUtil.dp2px(this, getAdSize().getHeight() + 5))
            addCategoryBtn.layoutParams = mlp

            adView!!.adUnitId = getString(R.string.ad_unit_id)
            adView!!.setAdSize(getAdSize())
            // Create an ad request.
            val adRequest = AdRequest.Builder().build()

            // Start loading the ad in the background.
            adView!!.loadAd(adRequest)
        }
    }

    /**
     * Safe to call more than once: the view is removed only if one exists, but the separator is
     * hidden on every call.
     */
    private fun removeAd() {

        if (adView != null) {
            ad_view_container.removeView(adView)
            adView = null

            val container = ad_view_container.layoutParams as ViewGroup.MarginLayoutParams
            container.height = 0
            ad_view_container.layoutParams = container


            val mlp = addCategoryBtn.layoutParams as FrameLayout.LayoutParams
            mlp.setMargins(CommonUtil.dp2px(this, 15), 0, 0, CommonUtil.dp2px(this, 5))
            addCategoryBtn.layoutParams = mlp
        }
        bottomSeparator.visibility = View.INVISIBLE
    }

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        setSubscribedObserver()

        // Analytics is set up only when Director.isGroupFirstScreen() is false; otherwise
        // mFirebaseAnalytics stays null.
        if (!Director.isGroupFirstScreen()) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        }



        passcodeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (isClicked) return
                isClicked = true

                var intent = Intent(this@CategoryActivity, PasscodeActivity::class.java);
                intent.putExtra(Config.IntentKey.PASSCODE_TYPE.name, PasscodeActivity.PASSCODE_TYPE.set)
                startActivity(intent)
            }
        })

        // Absent the extra, groupID stays -1, and the title is shown without a group name.
        groupID = intent.getIntExtra(Config.IntentKey.GROUP_ID.name, -1)

        if (groupID == -1) {
            toolbar.setTitle(getString(R.string.categorytitle))
        } else {
            var groupName = intent.getStringExtra(Config.IntentKey.GROUP_NAME.name)
            toolbar.setTitle(getString(R.string.categorytitle) + "(" + groupName + ")")
        }

        setSupportActionBar(toolbar)

        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {

                when (menuItem.itemId) {
                    R.id.searchbtn -> {
                        var intent: Intent = Intent(this@CategoryActivity, SearchActivity::class.java)
                        startActivity(intent)
                    }
                    else -> {
                        Log.d("", "other")
                    }
                }
                return true
            }
        })

        // Decides the ad from the subscription state known at creation; onResume checks the
        // receipt again and may switch it.
        if (BillingClientUtil.getInstance().isSubscribed) {
            this.removeAd()
        } else {
            //アドビュー
            this.initAd()
        }

        // ハンバーガーメニューの親にToolbar
        val toggle = ActionBarDrawerToggle(this@CategoryActivity, drawerLayout, toolbar, R.string.categorytitle, R.string.categorytitle);
        drawerLayout.addDrawerListener(toggle);

        // NavigationDrawerを使う時の設定
        val supportActionBar = supportActionBar
        if (null != supportActionBar) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)

            supportActionBar.setDisplayShowHomeEnabled(true)
            supportActionBar.setHomeAsUpIndicator(R.mipmap.settingbtn)
        }

        // With no group selected it opens the group list and waits for a result; inside a group it
        // just closes, returning to the screen that opened it.
        groupBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isClicked) return
                isClicked = true

                if (groupID == -1) {
                    var intent: Intent = Intent(this@CategoryActivity, GroupActivity::class.java)
                    startActivityForResult(intent, 0)
                } else {
                    finish()
                }

            }
        })
        // カレンダーボタン
        summaryBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isClicked) return
                isClicked = true

                var intent: Intent = Intent(this@CategoryActivity, SummaryActivity::class.java)
                startActivity(intent)
            }
        })
        // 追加ボタン
        addCategoryBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isClicked) return
                isClicked = true

                var intent: Intent = Intent(this@CategoryActivity, CategoryEditActivity::class.java)
                startActivityForResult(intent, 0)

            }
        })

        categoryListView.setHasFixedSize(false)
        categoryListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Drag up or down reorders rows; only a left swipe is handled, which is what onChildDraw's
        // negative dX branch relies on.
        val simpleItemTouchCallback = object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.DOWN or ItemTouchHelper.UP,
                ItemTouchHelper.LEFT) {

            override fun onMove(recyclerView: RecyclerView, srcHolder: RecyclerView.ViewHolder,
                                targetHolder: RecyclerView.ViewHolder): Boolean {
                val fromPosition = srcHolder.adapterPosition
                val toPosition = targetHolder.adapterPosition

                // Moving from 0 to 2 in [A,B,C,D] removes A to give [B,C,D], then inserts it to
                // give [B,C,A,D].
                val dao = adapter!!.itemList[fromPosition]
                adapter!!.itemList.removeAt(fromPosition)
                adapter!!.itemList.add(toPosition, dao)

                // Writes each row's index as its stored order, so with [B,C,A,D] the categories
                // get 0, 1, 2 and 3; this runs on every step of a drag, not only on drop.
                for (i in 0..adapter!!.itemList.size - 1) {
                    sqLiteUtil.updateCategoryOrderWithId(adapter!!.itemList[i].category_id, i)
                }

                adapter!!.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                val position = viewHolder.adapterPosition
                val mHolder = viewHolder as CategoryViewHolder
                // Hides the trash icon at once, because onChildDraw left it at whatever alpha the
                // swipe distance produced.
                mHolder.garbageImage.alpha = 0F


                // A category with to-dos needs confirmation, because the delete also removes its
                // to-dos; an empty one is deleted without asking.
                if (adapter!!.itemList[position].todoNum > 0) {
                    //FIXME ゴミ箱クローズアニメーション追加
                    alert(getString(R.string.delete_category_alertmsg)) {
                        // Cancel, Back and a tap outside all put the swiped row back.
                        val putBack = { _: DialogInterface ->
                            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(mHolder.foregroundView)
                            adapter!!.notifyDataSetChanged()
                        }
                        // Clearing the foreground view's translation and redrawing the list slides
                        // the swiped row back into place.
                        negativeButton(android.R.string.cancel, putBack)
                        onCancelled(putBack)
                        // The position captured at swipe time is used, which assumes the list has
                        // not been rebuilt while the dialog was open.
                        positiveButton(android.R.string.yes) { execDeleteCategory(position) }
                    }.show()
                } else {
                    execDeleteCategory(position)
                }
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                     dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                val mHolder = viewHolder as CategoryViewHolder
                // The icon fades in and grows with the drag distance, reaching full size at 100
                // dp; for example, a 50 dp drag gives alpha and scale 0.5, and a 150 dp drag gives
                // alpha 1.5 but scale capped at 1.
                if (dX < 0) {

                    mHolder.garbageImage.alpha = (-1 * dX) / CommonUtil.dp2px(applicationContext, 100)
                    var size = (-1 * dX) / CommonUtil.dp2px(applicationContext, 100)
                    if (size > 1) {
                        size = 1.0F
                    }
                    mHolder.garbageImage.scaleX = size
                    mHolder.garbageImage.scaleY = size
                    // Only the foreground view is translated, so the trash icon behind it stays in
                    // place and is revealed.
                    ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, mHolder.foregroundView, dX, dY, actionState, isCurrentlyActive)
                } else if (dX == 0F) {
                    ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, mHolder.layout, dX, dY, actionState, isCurrentlyActive)
                }
            }
        }



        val itemTouchHelper = ItemTouchHelper(simpleItemTouchCallback)
        itemTouchHelper.attachToRecyclerView(categoryListView)


        categoryListView.addItemDecoration(itemTouchHelper)

        // チュートリアルを実行するかチェック
        if (!Director.isDispedCategoryTutorial()) {
            Director.setDispedCategoryTutorial(true)
            var fragment = GuideDialogFragment()
            var bundle = Bundle()
            bundle.putInt(Config.FragmentArgsKey.CONTENTLAYOUT_RES.name, R.layout.helpguide1)
            if(Director.isLangJapanese(this)) {
                bundle.putInt(Config.FragmentArgsKey.CONTENTBG_RES.name, R.mipmap.helpguide1)
            } else {
                bundle.putInt(Config.FragmentArgsKey.CONTENTBG_RES.name, R.mipmap.helpguide1_en)
            }
            fragment.arguments = bundle
            //リスナ登録
            fragment.listener = (object : GuideDialogFragment.DismissListener {
                // Closing the first guide opens the second, and closing that opens the third,
                // full-screen one; each picks a Japanese or English background from the device
                // language.
                override fun onDismiss() {
                    var fragment = GuideDialogFragment()
                    var bundle = Bundle()
                    bundle.putInt(Config.FragmentArgsKey.CONTENTLAYOUT_RES.name, R.layout.helpguide1)
                    val context = applicationContext
                    if(Director.isLangJapanese(context)) {
                        bundle.putInt(Config.FragmentArgsKey.CONTENTBG_RES.name, R.mipmap.helpguide2)
                    } else {
                        bundle.putInt(Config.FragmentArgsKey.CONTENTBG_RES.name, R.mipmap.helpguide2_en)
                    }
                    fragment.arguments = bundle
                    //リスナ登録
                    fragment.listener = (object : GuideDialogFragment.DismissListener {
                        override fun onDismiss() {
                            var fragment = GuideDialogFragment()
                            var bundle = Bundle()
                            bundle.putInt(Config.FragmentArgsKey.CONTENTLAYOUT_RES.name, R.layout.helpguide3)
                            bundle.putBoolean(Config.FragmentArgsKey.IS_FULLSCREEN.name, true)
                            val context = applicationContext
                            if(Director.isLangJapanese(context)) {
                                bundle.putInt(Config.FragmentArgsKey.CONTENTBG_RES.name, R.mipmap.helpguide3)
                            } else {
                                bundle.putInt(Config.FragmentArgsKey.CONTENTBG_RES.name, R.mipmap.helpguide3_en)
                            }
                            fragment.arguments = bundle

                            //表示
                            fragment.show(getFragmentManager(), "")
                        }
                    })

                    //表示
                    fragment.show(getFragmentManager(), "")
                }
            })
            //表示
            fragment.show(getFragmentManager(), "")
        }

    }

    /**
     * Deletes the row at position from the database, then from the adapter list, and then
     * refreshes the notifications.
     */
    fun execDeleteCategory(position: Int) {

        // The id must be read before the list is changed, because removeAt shifts every later
        // index.
        val deleteCategoryId = adapter!!.itemList[position].category_id
        // DBから削除する
        sqLiteUtil.logicalDeleteCategoryAndTodo(deleteCategoryId);

        // LocalBroadcastManager delivers this later on the main thread, so this activity's own
        // receiver runs updateList after the local removal below, rebuilding the list from the
        // database.
        val action = Intent()
        action.setAction(Config.IntentKey.RELOAD_CATEGORY.name)
        LocalBroadcastManager.getInstance(this).sendBroadcast(action)

        adapter!!.itemList.removeAt(position)
        adapter!!.notifyItemRemoved(position)

        // 通知更新
        PushNotificationUtil(this).update()
    }

    /**
     * Request code 0 is used for every activity started for a result here; only RESULT_OK reloads,
     * though onResume reloads as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 親を呼び出す
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    updateList()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        var inflater : MenuInflater = this.getMenuInflater()
        inflater.inflate(R.menu.actionbar_menu, menu)
        return true
    }


    override fun onResume() {
        // 親を呼び出す
        super.onResume()
        Log.d("resume", "resume")
        isClicked = false
        // The callback's arguments are ignored; when it runs it reads isSubscribed again and shows
        // or removes the banner to match.
        BillingClientUtil.getInstance().checkLatestRecipt(checkRecipt = { _: Boolean, _: Long, _: Boolean, _: Int, errorMsg: String ->
            if (BillingClientUtil.getInstance().isSubscribed) {
                this.removeAd()
            } else {
                //アドビュー
                this.initAd()
            }
        } )
        updateList()
    }

    override fun onStop() {
        super.onStop()
        drawerLayout.closeDrawer(Gravity.LEFT)
    }

    /**
     * Rebuilds the whole list from the database on each call rather than updating it in place.
     */
    public fun updateList() {
        // パスコードボタン処理
        if (BillingClientUtil.getInstance().isSubscribed && sqLiteUtil.getPasscode() != "") {
            passcodeBtn.visibility = View.VISIBLE
            if (Director.isLocked) {
                passcodeBtn.isSelected = true
                passcodeBtn.alpha = 1F
                passcodeBtn.isEnabled = true
            } else {
                passcodeBtn.isSelected = false
                passcodeBtn.alpha = 0.2F
                passcodeBtn.isEnabled = false
            }
        } else {
            passcodeBtn.visibility = View.INVISIBLE
        }

        // The previous row count, or -1 on the first load, is kept so that growth can be detected
        // below.
        var itemCount = if (adapter != null) adapter!!.itemList.size else -1

        var categories = sqLiteUtil.groupCategoryIDs(groupID)
        var todoDAOs = TodoDAO.createDAOs(sqLiteUtil.select(SQL.SELECT_TODO_NUM))

        for (category in categories) {
            var num = 0
            var checkedNum = 0
            for (todo in todoDAOs) {
                if (category.category_id == todo.category_id) {
                    num += 1
                    if (todo.checked) {
                        checkedNum += 1
                    }
                }
            }
            category.todoNum = num
            category.todoChecked = checkedNum
        }

        adapter = CategoryAdapter(this, this, categories)
        categoryListView.adapter = adapter
        // グループボタン処理
        // カテゴリが4個以下で、グループ機能を一度も使っていない場合は隠す
        if (categories.size <= 4 && !Director.isGroupFirstScreen() && !Director.isDispedGroupTutorial()) {
            groupBtn.visibility = View.INVISIBLE
        } else {
            groupBtn.visibility = View.VISIBLE

        }

        // When the count grows, for example from 5 to 6, the list scrolls to the last row,
        // assuming the new category was added at the bottom.
        if(Director.isAddBottom() && itemCount != -1 && itemCount < categories.size) {
            // 追加されたようなので一番下にスクロール
            categoryListView.scrollToPosition(categories.size - 1);
        }
    }

    /**
     * Picks the action from where the row was tapped: the first 70 dp opens icon selection, the
     * name area opens the editor, and anything to the right opens the category's to-dos.
     */
    override fun onItemClick(viewHolder: CategoryViewHolder, position: Int, x: Int, y: Int) {

        val context = this
        val marginPx = CommonUtil.dp2px(context, 70)

        val categoryNameText = viewHolder.categoryNameText
        // The name's width is its text width plus 10 dp of padding on each side, capped at the
        // screen width minus 170 dp. On a 360 dp screen the cap is 190 dp, so an 80 dp name gives
        // 100 dp and the editor zone runs from 70 dp to just under 170 dp.
        val txtPx = Layout.getDesiredWidth(categoryNameText.text, categoryNameText.paint) + CommonUtil.dp2px(context, 10) * 2
        val txtlen =  if(txtPx > CommonUtil.getScreenSize(context).width - CommonUtil.dp2px(context, 100) - marginPx) {
            (CommonUtil.getScreenSize(context).width - CommonUtil.dp2px(context, 100) - marginPx).toFloat()
        } else {
            txtPx
        }
        Log.d("クリック", "x:" + x + ", 70dp:" + marginPx + ", txtlen:" + txtlen + ", txt:" + (CommonUtil.dp2px(context, 70) + txtlen))


        // The isClicked check comes after choosing the zone in each branch, so a blocked tap still
        // logs but starts nothing.
        if (x <= marginPx) {
            Log.d("アイコン", "アイコン(" + x + "," + marginPx + ")")
            if (isClicked) return
            isClicked = true

            CommonUtil.tapVivrate(context)
            var intent = Intent(context, CategoryImageSelectActivity::class.java)
            // Passes the current image id so the selection screen can mark it.
            intent.putExtra(Config.IntentKey.CATEGORY_ID.name, adapter!!.itemList[position].category_id)
            intent.putExtra(Config.IntentKey.SET_THUMB_ID.name, adapter!!.itemList[position].image_id)

            // カテゴリアイコン設定
            this.startActivityForResult(intent, 0)
        } else if (x > marginPx && x < marginPx + txtlen) {
            Log.d("カテゴリ名", "カテゴリ名(" + x + "," + marginPx + ")")
            // カテゴリ編集
            if (isClicked) return
            isClicked = true

            var intent = Intent(context, CategoryEditActivity::class.java)
            intent.putExtra(Config.IntentKey.CATEGORY_ID.name, adapter!!.itemList[position].category_id)
            // The category's own group id is passed instead of this screen's groupID, which is -1
            // when all categories are shown.
            intent.putExtra(Config.IntentKey.GROUP_ID.name, adapter!!.itemList[position].group_id)
            startActivityForResult(intent, 0)
        } else {
            Log.d("TODOへ移動", "TODOへ移動(" + x + ")")
            // TODOへ移動
            if (isClicked) return
            isClicked = true

            var intent = Intent(context, TodoActivity::class.java)
            intent.putExtra(Config.IntentKey.CATEGORY_ID.name, adapter!!.itemList[position].category_id)
            startActivityForResult(intent, 0)
        }
    }


    /**
     * Refreshes on any of the four registered actions, including RELOAD_CATEGORY, which
     * execDeleteCategory also sends.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 必要な場合のみ処理を行う
            if (intent.action == Config.IntentKey.UPDATE_CATEGORY_FONTSIZE.name
                    || intent.action == Config.IntentKey.UPDATE_CATEGORY_HEIGHT.name
                    || intent.action == Config.IntentKey.RELOAD_CATEGORY.name
                    || intent.action == Config.IntentKey.ACTION_SUBSCRIBED.name
                    ) {
                updateList()
            }
        }
    }
}
