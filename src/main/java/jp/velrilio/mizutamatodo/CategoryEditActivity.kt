/*
 * Edits one category's name, background colour and secret flag. It inserts a new row when the
 * intent carries no category id and updates the stored row otherwise. onCreate fills the name
 * field from the database, or with the next rotating background colour, and wires the cursor
 * arrows, the secret toggle and the Done action. saveData runs from Done, or when a layout pass
 * finds the soft keyboard closed after it was shown. The isSaved flag keeps it to one write,
 * except when an edit is left with an empty name.
 */
package jp.velrilio.mizutamatodo

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.solvalia.mizutamatodo.data.CategoryDAO
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.MizutamaImagesDAO
import com.solvalia.mizutamatodo.data.SQL
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.BillingClientUtil

import jp.velrilio.mizutamatodo.util.CommonUtil

import org.jetbrains.anko.alert

class CategoryEditActivity : AppCompatActivity() {

    /**
     * Built when the activity is constructed, before onCreate. It is shared by the row load in
     * onCreate and the insert or update in saveData.
     */
    val sqliteUtil = SQLiteUtil(this)
    /**
     * Set at the start of saveData, so later layout passes or a second Done cannot insert or
     * update twice. It is reset only by the empty-name alert on edit.
     */
    var isSaved = false
    /**
     * Turned on by the layout listener once the visible frame has shrunk by more than 100 px. It
     * is cleared by saveData.
     */
    var isDiplayedKeyboard = false
    var windowHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_edit)
        findViewById<EditText>(R.id.categoryNameText).requestFocus()

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Full display height in pixels, which the layout listener compares with the visible
        // window frame.
        windowHeight = metrics.heightPixels

        // Save when the soft keyboard is closed after having been shown
        val layout = findViewById<LinearLayout>(R.id.editcategoryROOT)
        layout.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                findViewById<LinearLayout>(R.id.editcategoryROOT).getWindowVisibleDisplayFrame(rect)
                // For example, a 2000 px display with a 1200 px visible frame gives 800, so the
                // keyboard counts as shown. A 1950 px frame gives 50, which saves if the keyboard
                // was shown before.
                val dHeight: Int = windowHeight - (rect.bottom - rect.top)
                if (dHeight > 100) {
                    isDiplayedKeyboard = true
                }else if(isDiplayedKeyboard){
                    saveData()
                }
            }
        })


        findViewById<ImageButton>(R.id.arrowleftBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                CommonUtil.tapVivrate(this@CategoryEditActivity)
                // Moves the caret one place left from selectionStart, stopping at 0, and collapses
                // any selection.
                val leftPosition = findViewById<EditText>(R.id.categoryNameText).selectionStart - 1
                findViewById<EditText>(R.id.categoryNameText).setSelection(if (leftPosition < 0) 0 else leftPosition)

            }
        })

        findViewById<ImageButton>(R.id.arrowrightBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                CommonUtil.tapVivrate(this@CategoryEditActivity)
                val rightPosition = findViewById<EditText>(R.id.categoryNameText).selectionStart + 1
                // With a 5-character name and the caret at 5, rightPosition 6 is clamped back to
                // 5.
                findViewById<EditText>(R.id.categoryNameText).setSelection(if (rightPosition > findViewById<EditText>(R.id.categoryNameText).text.length) findViewById<EditText>(R.id.categoryNameText).text.length else rightPosition)

            }
        })

        findViewById<ImageButton>(R.id.passcodeBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                CommonUtil.tapVivrate(this@CategoryEditActivity)
                // Flips the selected state, which saveData reads as the category's secret flag.
                findViewById<ImageButton>(R.id.passcodeBtn).isSelected = findViewById<ImageButton>(R.id.passcodeBtn).isSelected != true
            }
        })

        // Without a stored passcode, the secret toggle is hidden and its spacer taken out of the menu.
        if(!Director.existPasscode(this)) {
            findViewById<ImageButton>(R.id.passcodeBtn).visibility = View.GONE
            findViewById<LinearLayout>(R.id.categoryEditMenuLayout).removeView(findViewById<Space>(R.id.passcodespace))
        }

        val fontSize = Director.getCategoryFontSize().toFloat()
        findViewById<EditText>(R.id.categoryNameText).setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)

        findViewById<EditText>(R.id.categoryNameText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done saves and returns false, so the default handling of the action still runs.
                // Every other action is consumed by returning true.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    saveData()
                    return false
                }
                return true
            }
        })


        // 編集モード
        val categoryId = intent.getIntExtra(Config.IntentKey.CATEGORY_ID.name, -1)
        // An id of -1 (the default when the extra is absent) means a new category is being
        // created.
        if(categoryId != -1) {

            val category = sqliteUtil.select(SQL.SELECT_CATEGORY_WITH_ID, arrayOf(categoryId))[0]
            val categoryDAO = CategoryDAO(category)
            findViewById<EditText>(R.id.categoryNameText).setText(categoryDAO.name)
            findViewById<EditText>(R.id.categoryNameText).setBackgroundColor(categoryDAO.color)
            // Places the caret after the loaded name.
            findViewById<EditText>(R.id.categoryNameText).setSelection(findViewById<EditText>(R.id.categoryNameText).text.length)
            findViewById<ImageButton>(R.id.passcodeBtn).isSelected = categoryDAO.secret
        }else{
            findViewById<EditText>(R.id.categoryNameText).setText("")
            // New categories start with the colour at the stored rotating index, which saveData
            // advances after an insert.
            findViewById<EditText>(R.id.categoryNameText).setBackgroundColor(Config.getColor(Director.getCategoryBgIndex(this)))
        }
    }


    fun onClickColorBtn(view: View) {
        CommonUtil.tapVivrate(this)
        // The tapped view's background must be a ColorDrawable. Its colour becomes the field's
        // background, which saveData reads back.
        val colorDrawable = view.background as ColorDrawable
        findViewById<EditText>(R.id.categoryNameText).setBackgroundColor(colorDrawable.color)
    }

    fun saveData() {
        if (isSaved) return
        isSaved = true
        isDiplayedKeyboard = false

        val isSecret = findViewById<ImageButton>(R.id.passcodeBtn).isSelected
        val categoryId: Int = intent.getIntExtra(Config.IntentKey.CATEGORY_ID.name, -1)
        val groupId: Int = intent.getIntExtra(Config.IntentKey.GROUP_ID.name, -1)
        // The field's background holds the colour last set by onCreate or onClickColorBtn.
        val color: Int = (findViewById<EditText>(R.id.categoryNameText).background as ColorDrawable).color

        if (categoryId == -1) {
            val mizutamaImages =
                    if (BillingClientUtil.getInstance().isSubscribed) MizutamaImagesDAO.createDAOs(sqliteUtil.select(SQL.SELECT_MIZUTAMA_IMAGES_PREMIUM_FOR_NEW))
                    else MizutamaImagesDAO.createDAOs(sqliteUtil.select(SQL.SELECT_MIZUTAMA_IMAGES_NORMAL_FOR_NEW))
            // Picks a random thumbnail from the list for the current subscription state. It is
            // chosen even when the name turns out to be blank.
            val imageId: Int = mizutamaImages[(0..mizutamaImages.size - 1).random()].id

            // A blank or whitespace-only name skips the insert and the result. finish still runs,
            // so the empty new category is simply dropped.
            if(findViewById<EditText>(R.id.categoryNameText).text.toString().trim() != ""){
                sqliteUtil.insertCategory(
                        findViewById<EditText>(R.id.categoryNameText).text.toString(),
                        imageId,
                        color,
                        isSecret,
                        true,
                        groupId
                )
                // Advances the colour rotation and wraps at the end. With 5 colours, index 4
                // becomes 0 and index 2 becomes 3.
                if ((Config.colors.size - 1) == Director.getCategoryBgIndex(this)) {
                    Director.setCategoryBgIndex(this, 0)
                } else {
                    Director.setCategoryBgIndex(this, Director.getCategoryBgIndex(this) + 1)
                }
                // Returns the launching intent with RESULT_OK, so the caller gets back the ids it
                // passed in.
                setResult(android.app.Activity.RESULT_OK, intent)
            }
            finish()

        } else {
            if(findViewById<EditText>(R.id.categoryNameText).text.toString().trim() == ""){
                // Allow saving again once a name has been entered
                isSaved = false
                // Tapping OK reopens the keyboard, so closing it again re-runs saveData with
                // isSaved already cleared.
                alert (getString(R.string.alert_nocategoryname)){
                    positiveButton(android.R.string.ok) { CommonUtil.showKeyboard(baseContext) }
                }.show()
            }else {
                sqliteUtil.updateCategory(
                        categoryId,
                        findViewById<EditText>(R.id.categoryNameText).text.toString(),
                        color,
                        isSecret,
                        true
                )
                setResult(android.app.Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
