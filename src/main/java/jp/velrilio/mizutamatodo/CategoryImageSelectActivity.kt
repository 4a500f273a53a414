/*
 * Shows the thumbnail images in sections so the user can pick one for a category, with buttons
 * that jump to each tag's first section. onCreate loads the sections on a worker thread, then on
 * the UI thread builds the list adapter and scrolls to the section that holds the thumbnail passed
 * in SET_THUMB_ID. Each jump button passes a fixed tag index to calcMizutamaImageSection, which
 * turns it into a list position. Tapping an image calls onItemClick, which writes the choice for
 * CATEGORY_ID to the database, returns RESULT_OK and closes the screen.
 */
package jp.velrilio.mizutamatodo

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.BillingClientUtil

import jp.velrilio.mizutamatodo.data.ImageData
import jp.velrilio.mizutamatodo.data.ImageSectionData
import jp.velrilio.mizutamatodo.util.CommonUtil

import kotlin.concurrent.thread

class CategoryImageSelectActivity : AppCompatActivity(), ImageGridViewAdapter.ItemClickListener {

    /**
     * Starts empty and is replaced once the worker thread finishes; the jump handlers read
     * whatever it holds at tap time.
     */
    var itemList = listOf<ImageSectionData>() // mizutamaImages
    val sqliteUtil = SQLiteUtil(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_image_select)

        // English-labelled images are swapped in only for non-Japanese locales; jump2ifbtn and
        // jump2abcbtn keep the layout's images in every locale.
        if (!Director.isLangJapanese(this)) { // 日本語以外ではdrawableを変更する
            findViewById<ImageButton>(R.id.jump2characterbtn).setImageResource(R.mipmap.jump2character_en)
            findViewById<ImageButton>(R.id.jump2foodbtn).setImageResource(R.mipmap.jump2food_en)
            findViewById<ImageButton>(R.id.jump2lifestylebtn).setImageResource(R.mipmap.jump2lifestyle_en)
            findViewById<ImageButton>(R.id.jump2animalbtn).setImageResource(R.mipmap.jump2animal_en)
            findViewById<ImageButton>(R.id.jump2seasonbtn).setImageResource(R.drawable.style_jump2seasonbtn_en)
            findViewById<ImageButton>(R.id.jump2aiueobtn).setImageResource(R.drawable.style_jump2aiueobtn_en)
            findViewById<ImageButton>(R.id.jump2numberbtn).setImageResource(R.drawable.style_jump2numberbtn_en)
        }

        // The database read runs off the main thread; every view change happens inside
        // runOnUiThread.
        thread {
            itemList = sqliteUtil.getMizutamaImages()
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE

                // Falls back to -1 when the extra is absent, so no image matches and the list
                // stays at the top.
                var selectedThumbID = intent.getIntExtra(Config.IntentKey.SET_THUMB_ID.name, -1)
                // The activity is passed as the click listener, so image taps arrive in
                // onItemClick.
                findViewById<ListView>(R.id.imageListView).adapter = ImageListAdapter(this, selectedThumbID, itemList, this)

                // 選択中のthumbを含むセクションまでスクロールする
                // (0～item.sectionsize)あるitem.sectionsize回ループ
                for (section in itemList.indices) {
                    // 内側に(0～item.imagesize)あるitem.imagesize回ループ(セクションごとのimage個数)
                    for (imageIndex in 0 until itemList.get(section).images.size) {
                        // Each section's images are compared directly against the thumbnail id.
                        if (itemList.get(section).images.get(imageIndex) == selectedThumbID) {
                            // ここにきたら同じだった。
                            findViewById<ListView>(R.id.imageListView).setSelection(section)
                            // Ends the scan of this section only; the outer loop still goes on
                            // through the later sections.
                            break
                        }
                    }
                }
            } // runOnUithread end
        }

        // premium以外の場合は、season, if, aiueo, abc, numberをdisableする
        if (!BillingClientUtil.getInstance().isSubscribed) {
            // Click listeners are still attached to these buttons below, but a disabled view does
            // not deliver clicks.
            findViewById<ImageButton>(R.id.jump2seasonbtn).setEnabled(false)
            findViewById<ImageButton>(R.id.jump2ifbtn).setEnabled(false)
            findViewById<ImageButton>(R.id.jump2aiueobtn).setEnabled(false)
            findViewById<ImageButton>(R.id.jump2abcbtn).setEnabled(false)
            findViewById<ImageButton>(R.id.jump2numberbtn).setEnabled(false)
        }

        // The indexes 0 to 8 passed by these handlers follow the order of the list returned by
        // ImageData.getAllMizutamaImageTag.
        findViewById<ImageButton>(R.id.jump2characterbtn).setOnClickListener {
            CommonUtil.tapVivrate(this)

            val selectPosition = calcMizutamaImageSection(0, itemList)
            findViewById<ListView>(R.id.imageListView).setSelection(selectPosition)
        }
        findViewById<ImageButton>(R.id.jump2foodbtn).setOnClickListener {
            CommonUtil.tapVivrate(this)

            val selectPosition = calcMizutamaImageSection(1, itemList)
            findViewById<ListView>(R.id.imageListView).setSelection(selectPosition)
        }
        findViewById<ImageButton>(R.id.jump2lifestylebtn).setOnClickListener {
            CommonUtil.tapVivrate(this)

            val selectPosition = calcMizutamaImageSection(2, itemList)
            findViewById<ListView>(R.id.imageListView).setSelection(selectPosition)
        }
        findViewById<ImageButton>(R.id.jump2animalbtn).setOnClickListener {
            CommonUtil.tapVivrate(this)

            val selectPosition = calcMizutamaImageSection(3, itemList)
            findViewById<ListView>(R.id.imageListView).setSelection(selectPosition)
        }
        findViewById<ImageButton>(R.id.jump2seasonbtn).setOnClickListener {
            CommonUtil.tapVivrate(this)

            val selectPosition = calcMizutamaImageSection(4, itemList)
            findViewById<ListView>(R.id.imageListView).setSelection(selectPosition)
        }
        findViewById<ImageButton>(R.id.jump2ifbtn).setOnClickListener {
            CommonUtil.tapVivrate(this)

            val selectPosition = calcMizutamaImageSection(5, itemList)
            findViewById<ListView>(R.id.imageListView).setSelection(selectPosition)
        }
        findViewById<ImageButton>(R.id.jump2aiueobtn).setOnClickListener {
            CommonUtil.tapVivrate(this)

            val selectPosition = calcMizutamaImageSection(6, itemList)
            findViewById<ListView>(R.id.imageListView).setSelection(selectPosition)
        }
        findViewById<ImageButton>(R.id.jump2abcbtn).setOnClickListener {
            CommonUtil.tapVivrate(this)

            val selectPosition = calcMizutamaImageSection(7, itemList)
            findViewById<ListView>(R.id.imageListView).setSelection(selectPosition)
        }
        findViewById<ImageButton>(R.id.jump2numberbtn).setOnClickListener {
            CommonUtil.tapVivrate(this)

            val selectPosition = calcMizutamaImageSection(8, itemList)
            findViewById<ListView>(R.id.imageListView).setSelection(selectPosition)
        }
    }

    // imageClick時処理(選択した画像をカテゴリに保存して閉じる)
    override fun onItemClick(imageID: Int) {
        // The incoming intent is returned as the result data, so the caller gets its own extras
        // back.
        setResult(RESULT_OK, intent)
        // The id defaults to -1 when the caller supplied no CATEGORY_ID.
        val categoryID: Int = intent.getIntExtra(Config.IntentKey.CATEGORY_ID.name, -1)
        // The database is updated before finish(), so the change is written when the caller
        // resumes.
        sqliteUtil.updateImage(categoryID, imageID)

        finish()
    }

    // sectionより前のタグに含まれるセクション数を数え、sectionの先頭位置を返す
    fun calcMizutamaImageSection(section: Int, dateaSource: List<ImageSectionData>): Int {
        // Serves both as a count and as the index of the next section to match.
        var mizutamaImageSectionNum = 0
        val allMizutamaImageTags = ImageData.getAllMizutamaImageTag(this)

        // Walks the tags in order and counts only the tags that come before the requested one.
        for (tagNum in allMizutamaImageTags.indices) { // 各TAGのループ
            // Section 0 therefore stops at once and returns 0.
            if (section == tagNum) break // スクロール要求タグと現在のタグが一致してたら終了
            for (season in allMizutamaImageTags[tagNum].sub.indices) {
                // ここにきたら、「タグnum-season」のループ
                if (mizutamaImageSectionNum < dateaSource.size &&
                        dateaSource.get(mizutamaImageSectionNum).sectionName.indexOf(allMizutamaImageTags[tagNum].sub[season], ignoreCase = false) != -1) {
                    // Suppose tag 0 has sub-tags A and B and the first two section names contain A
                    // and B. Asking for tag 1 then counts 2 and returns 2, the position of the
                    // third section.
                    mizutamaImageSectionNum++
                }
            }
        }

        // 数えたセクション数が、スクロール先セクションの位置になる(0-based)
        return mizutamaImageSectionNum
    }
}
