package jp.velrilio.mizutamatodo

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvalia.mizutamatodo.data.CategoryDAO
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

import jp.velrilio.mizutamatodo.util.CommonUtil

import org.jetbrains.anko.backgroundColor

class TodoActivity : AppCompatActivity(), TodoViewHolder.ItemClickListener {

    /**
     * Null means no banner is attached; initAd only builds one while this is null, and removeAd
     * resets it so a later initAd can attach a new banner.
     */
    private var adView: AdView? = null
    var adapter: TodoAdapter? = null
    var isClicked = false
    /**
     * Stays -1 when the intent carries no category id.
     */
    var categoryID = -1
    var sqLiteUtil = SQLiteUtil(this)
    /**
     * Assigned in onCreate before any listener or setTodoTitle reads it.
     */
    lateinit var categoryDAO: CategoryDAO

    /**
     * Converts the container width from pixels to dp for the adaptive banner; for example, 1080 px
     * at density 2.625 gives 411 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = findViewById<FrameLayout>(R.id.ad_view_container).width.toFloat()
        // The container reports width 0 before it has been laid out, so the full screen width is
        // used then.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)

    }


    /**
     * Attaches a banner, sizes the container to the banner height and lifts the add button above
     * it by that height plus 5 dp, then requests the ad; the null check keeps repeated calls from
     * onResume from stacking banners.
     */
    private fun initAd() {

        if (adView == null) {
            // Mobile Ads SDKの初期化
            MobileAds.initialize(this, resources.getString(R.string.ad_app_id))

            adView = AdView(this)
            adView?.let { adView ->
                findViewById<FrameLayout>(R.id.ad_view_container).addView(adView)

                adView.adUnitId = getString(R.string.ad_unit_id)

                adView.adSize = getAdSize()


                val presentLp =
                    findViewById<FrameLayout>(R.id.ad_view_container).layoutParams as ViewGroup.MarginLayoutParams
                // The banner height is in dp and is converted to pixels, so the container reserves
                // exactly the banner's space.
                presentLp.height = CommonUtil.dp2px(this, getAdSize().getHeight())

                findViewById<FrameLayout>(R.id.ad_view_container).layoutParams = presentLp

                val lp =
                    findViewById<ImageButton>(R.id.addTodoBtn).layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(
                    CommonUtil.dp2px(this, 15),
                    0,
                    0,
                    CommonUtil.dp2px(this, getAdSize().getHeight() + 5)
                )

                findViewById<ImageButton>(R.id.addTodoBtn).layoutParams = lp

                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            }

        }
    }

    /**
     * Reverses initAd's layout changes by setting the container height and the add button's bottom
     * margin to 0.
     */
    private fun removeAd() {
        adView?.let {

            findViewById<FrameLayout>(R.id.ad_view_container).removeView(it)
            adView = null

            val presentLp =
                findViewById<FrameLayout>(R.id.ad_view_container).layoutParams as ViewGroup.MarginLayoutParams
            presentLp.height = 0

            findViewById<FrameLayout>(R.id.ad_view_container).layoutParams = presentLp

            val lp =
                findViewById<ImageButton>(R.id.addTodoBtn).layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(
                CommonUtil.dp2px(this, 15),
                0,
                0,
                0
            )

            findViewById<ImageButton>(R.id.addTodoBtn).layoutParams = lp

        }
        // Sits outside the let, so the separator is hidden even when no banner was attached.
        findViewById<View>(R.id.bottomSeparator).visibility = View.INVISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo)

        categoryID = intent.getIntExtra(Config.IntentKey.CATEGORY_ID.name, -1)

        categoryDAO = sqLiteUtil.categoryData(categoryID)

        findViewById<Toolbar>(R.id.toolbar).backgroundColor = categoryDAO.color

        findViewById<FrameLayout>(R.id.todoLayout).backgroundColor = categoryDAO.color

        // Sets the first ad state from the subscription flag; onResume checks the receipt again
        // and may switch it.
        if (BillingClientUtil.getInstance().isSubscribed) {
            removeAd()
        } else {
            initAd()
        }

        val size = CommonUtil.getScreenSize(this)


        // The image is sized to 70% of the screen width and 60% of its height.
        findViewById<ImageView>(R.id.mizutamaImageView).layoutParams.width =
            (size.width * 0.7).toInt()
        findViewById<ImageView>(R.id.mizutamaImageView).layoutParams.height =
            (size.height * 0.6).toInt()

        // Builds a mipmap resource name from image_id, for example image_id 3 looks up "img3";
        // getIdentifier returns 0 when no such resource exists.
        val imageResource = resources.getIdentifier(
            "img" + categoryDAO.image_id,
            "mipmap", packageName
        )
        Glide.with(this).load(imageResource)
            .into(findViewById<ImageView>(R.id.mizutamaImageView))


        findViewById<ImageButton>(R.id.addTodoBtn).setOnClickListener {
            if (!isClicked) {
                isClicked = true
                val intent = Intent(this, TodoEditActivity::class.java)

                intent.putExtra(
                    Config.IntentKey.CATEGORY_ID.name,
                    getIntent().getIntExtra(Config.IntentKey.CATEGORY_ID.name, -1)
                )

                // Sends the bare category name, while onItemClick sends the name with the item
                // count.
                intent.putExtra(Config.IntentKey.TODO_TITLE.name, categoryDAO.name)

                startActivityForResult(intent, 0)
            }
        }

        findViewById<ImageButton>(R.id.mailBtn).setOnClickListener {

            val intent =
                Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"

            intent.putExtra(Intent.EXTRA_SUBJECT, findViewById<Toolbar>(R.id.toolbar).title.toString())

            var body = ""
            for (todo in adapter!!.itemList) {
                var checkMark = if (todo.checked) "◉ " else "○ "

                body += checkMark + todo.name + "\n\n"
            }

            intent.putExtra(Intent.EXTRA_TEXT, body)

            startActivity(Intent.createChooser(intent, null))
        }

        findViewById<RecyclerView>(R.id.todoListView).setHasFixedSize(false)

        findViewById<RecyclerView>(R.id.todoListView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Dragging up or down reorders items; a left swipe deletes one.
        val itemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback
                (ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {


                    // Moves the item in itemList and then writes every item's index as its stored
                    // order, so the database matches the list after each step. Moving position 0
                    // to 1 in [A,B,C] gives [B,A,C] with orders 0, 1, 2.
                    val first = viewHolder.adapterPosition
                    val second = target.adapterPosition

                    val todo = adapter!!.itemList.get(first)

                    adapter!!.itemList.removeAt(first)

                    adapter!!.itemList.add(second, todo)

                    for (index in 0..adapter!!.itemList.size - 1) {
                        sqLiteUtil.updateTodoOrderWithId(adapter!!.itemList.get(index).todo_id, index)
                    }

                    adapter!!.notifyItemMoved(first, second)


                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                    // deleteTodo must read the item before removeAt drops it; the title is
                    // refreshed afterwards so its count matches the shrunken list.
                    val from = viewHolder.adapterPosition

                    deleteTodo(adapter!!.itemList.get(from))

                    adapter!!.itemList.removeAt(from)

                    adapter!!.notifyItemRemoved(from)

                    setTodoTitle()

                }

                // During a left swipe only foregroundView is moved, so the garbage image behind it
                // shows through. Its scale grows with the swipe distance and is capped at 1 from
                // 100 dp on; for example, a 50 dp swipe gives scale 0.5.
                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    val viewHolder = viewHolder as TodoViewHolder
                    // スワイプにより項目が移動されたとき

                    if (dX < 0) {
                        viewHolder.garbageImage.alpha = -1 * dX / CommonUtil.dp2px(applicationContext, 100)

                        var scale = -1 * dX / CommonUtil.dp2px(applicationContext,100)
                        if (scale > 1) {
                            scale = 1f
                        }

                        viewHolder.garbageImage.scaleX = scale
                        viewHolder.garbageImage.scaleY = scale

                        // 背景や項目の移動を実行する
                        getDefaultUIUtil().onDraw(
                            c, recyclerView, viewHolder.foregroundView,
                            dX, dY, actionState, isCurrentlyActive
                        )
                    } else if (dX == 0f) {
                        // 背景や項目の移動を実行する
                        getDefaultUIUtil().onDraw(
                            c, recyclerView, viewHolder.viewHolderLayout,
                            dX, dY, actionState, isCurrentlyActive
                        )
                    }

                }

            })

        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.todoListView))

        findViewById<RecyclerView>(R.id.todoListView).addItemDecoration(itemTouchHelper)

        updateList()

    }

    /**
     * Replaces the adapter with freshly read rows on each call. originalSize is -1 on the first
     * load, so scrolling to the bottom happens only on later reloads where the list grew while
     * Director.isAddBottom() is true; going from 4 to 5 items scrolls to position 4.
     */
    fun updateList() {
        val originalSize = if (adapter != null) adapter!!.itemList.size  else -1

        val selection = SQL.SELECT_TODO_WITH_CATEGORY_ID
        val selectionArgs = arrayOf<Any>(categoryID)

        var todoDAOs = sqLiteUtil.select(selection, selectionArgs)

        val todoList =
            TodoDAO.createDAOs(todoDAOs)


        // SUMMARY_TOOD_ID is passed on from the launching intent and is -1 when absent.
        adapter = TodoAdapter(
            this,
            this, todoList,
            getIntent().getIntExtra(Config.IntentKey.SUMMARY_TOOD_ID.name, -1)
        )
        findViewById<RecyclerView>(R.id.todoListView).adapter = adapter

        setTodoTitle()

        if (Director.isAddBottom() && originalSize != -1 && originalSize < adapter!!.itemList.size) {
            // 一番下までスクロールする
            findViewById<RecyclerView>(R.id.todoListView).scrollToPosition(adapter!!.itemList.size - 1)
        }

    }

    /**
     * Deletes the row logically through SQLiteUtil, then calls PushNotificationUtil's update after
     * the change.
     */
    fun deleteTodo(todoDAO: TodoDAO) {

        sqLiteUtil.logicalDeleteTodo(todoDAO.todo_id)

        PushNotificationUtil(this).update()
    }

    /**
     * Builds a title such as "Work (3)" from the category name and the current item count, which
     * needs adapter to be set already, then sets the toolbar as the action bar again.
     */
    fun setTodoTitle() {
        findViewById<Toolbar>(R.id.toolbar).title = categoryDAO.name + " (" + adapter!!.itemList.size + ")"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for request code 0 reloads the list; a cancelled edit leaves the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            updateList()
        }

    }

    override fun onResume() {
        super.onResume()
        Log.d("resume", "resume")
        isClicked = false

        // The callback's arguments are ignored; it only rereads isSubscribed and adds or removes
        // the banner to match.
        BillingClientUtil.getInstance().checkLatestRecipt { _, _, _, _, _ ->
            if (BillingClientUtil.getInstance().isSubscribed) {
                removeAd()
            } else {
                initAd()
            }
        }

    }


    /**
     * Taps in the rightmost 64 dp are left to the check button. On a 1080 px screen at density 3
     * the bound is 1080 - 192 = 888, so only x below 888 opens the editor.
     */
    override fun onItemClick(viewHolder: TodoViewHolder, position: Int, x: Int, y: Int) {

        // チェックボタンをスワイプでの削除とクリックで分ける
        if (x < CommonUtil.getScreenSize(this).width - CommonUtil.dp2px(this,64) && !isClicked) {

            isClicked = true
            val intent = Intent(this, TodoEditActivity::class.java)

            // カテゴリーID
            intent.putExtra(
                Config.IntentKey.CATEGORY_ID.name,
                getIntent().getIntExtra(Config.IntentKey.CATEGORY_ID.name, -1)
            )

            // カテゴリー名
            intent.putExtra(Config.IntentKey.TODO_TITLE.name, categoryDAO.name + " (" + adapter!!.itemList.size + ")")

            intent.putExtra(Config.IntentKey.TODO_ID.name, adapter!!.itemList.get(position).todo_id)

            startActivityForResult(intent, 0)
        }
    }

    override fun onCheckClick(viewHolder: TodoViewHolder, position: Int) {

        viewHolder.todocheckBtn.isSelected = !viewHolder.todocheckBtn.isSelected
        adapter!!.itemList.get(position).checked = viewHolder.todocheckBtn.isSelected

        viewHolder.todoNameText.text = adapter!!.itemList.get(position).name

        val paint: Paint = viewHolder.todoNameText.paint

        if (adapter!!.itemList.get(position).checked) {
            // Adds the strike-through on top of the text view's existing paint flags.
            paint.flags = viewHolder.todoNameText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            paint.isAntiAlias = true
        } else {
            // Clears only the strike-through; anti-aliasing and the other paint flags stay.
            paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        sqLiteUtil.checkTodoWithTodoId(adapter!!.itemList.get(position).todo_id, adapter!!.itemList.get(position).checked)

    }

}
