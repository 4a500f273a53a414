/*
 * Edits or creates a group (its name, icon image and category list) and saves it on completion.
 * onCreate reads the image sections on a worker thread, then on the UI thread fills the fields
 * from the stored group or from defaults, builds the image list and wires every button. The fields
 * are shared state across the handlers: isClicked blocks repeat taps until onResume or a dialog
 * cancel, groupCategoryId goes to GroupCategorySelectActivity and is replaced by its result, and
 * selectedImageID is changed by onItemClick. The complete button passes groupCategoryId and
 * selectedImageID to addGroup or updateGroup, then finishes with RESULT_OK.
 */
package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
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

import org.jetbrains.anko.alert

class GroupEditActivity : AppCompatActivity(),
    ImageGridViewAdapter.ItemClickListener {

    /**
     * Set by the delete, add-category and complete buttons so a second tap does nothing. It is
     * cleared by onResume and by the delete dialog's cancel paths.
     */
    var isClicked = false
    /**
     * Makes the Enter-key handling in the name field run once. The name button and onResume re-arm
     * it.
     */
    var isEditClicked = false
    /**
     * -1 means a new group. It is taken from the GROUP_ID extra once the images have loaded.
     */
    var groupID = -1
    /**
     * Image id whose "thumb<id>" mipmap is shown as the group icon, and the id that is saved.
     */
    var selectedImageID = -1
    /**
     * Stays empty until the worker thread in onCreate fills it. Every reader of it is wired up
     * inside the runOnUiThread block that follows that load.
     */
    var itemList: List<ImageSectionData> = emptyList()
    /**
     * Loaded from the database when editing, replaced wholesale by onActivityResult, and written
     * by addGroup or updateGroup.
     */
    var groupCategoryId = arrayListOf<Int>()

    val sqliteUtil = SQLiteUtil(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_edit)

        // Pans the window instead of resizing it when the keyboard opens.
        window.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // On a non-Japanese locale, seven jump buttons get English artwork. jump2ifbtn and
        // jump2abcbtn keep their images.
        if (! Director.isLangJapanese(this)) {
            findViewById<ImageButton>(R.id.jump2characterbtn).setImageResource(R.mipmap.jump2character_en)
            findViewById<ImageButton>(R.id.jump2foodbtn).setImageResource(R.mipmap.jump2food_en)
            findViewById<ImageButton>(R.id.jump2lifestylebtn).setImageResource(R.mipmap.jump2lifestyle_en)
            findViewById<ImageButton>(R.id.jump2animalbtn).setImageResource(R.mipmap.jump2animal_en)
            findViewById<ImageButton>(R.id.jump2seasonbtn).setImageResource(R.drawable.style_jump2seasonbtn_en)
            findViewById<ImageButton>(R.id.jump2aiueobtn).setImageResource(R.drawable.style_jump2aiueobtn_en)
            findViewById<ImageButton>(R.id.jump2numberbtn).setImageResource(R.drawable.style_jump2numberbtn_en)
        }

        // The database read runs off the main thread. All view work waits for runOnUiThread below.
        thread {
            itemList = sqliteUtil.getMizutamaImages()

            runOnUiThread {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE

                groupID = intent.getIntExtra(Config.IntentKey.GROUP_ID.name, -1)
                // Only a positive id loads the stored name, image and categories. Any other value
                // falls through to the defaults.
                if (groupID > 0) {
                    val groupData = sqliteUtil.groupData(groupID)
                    findViewById<EditText>(R.id.groupNameText).setText(groupData.name)
                    selectedImageID = groupData.image_id
                    // The resource name is built from the id: image 12 gives "thumb12" in mipmap.
                    // getIdentifier returns 0 when no such resource exists.
                    val drawableID = this.resources.getIdentifier("thumb" + selectedImageID, "mipmap", packageName)
                    findViewById<ImageView>(R.id.mizutamaImageView).setImageResource(drawableID)
                    for (cateData in sqliteUtil.groupCategoryIDs(groupID)) {
                        groupCategoryId.add(cateData.category_id)
                    }
                } else {
                    findViewById<EditText>(R.id.groupNameText).setText(
                        getString(R.string.group_default_name)
                    )
                    // A new group starts with the first image of the first section. This needs
                    // itemList to have at least one section with at least one image.
                    selectedImageID = itemList[0].images[0]
                    val drawableID = this.resources.getIdentifier(
                        "thumb" + selectedImageID,
                        "mipmap", packageName
                    )
                    findViewById<ImageView>(R.id.mizutamaImageView).setImageResource(drawableID)
                }

                // Runs after selectedImageID is settled so the adapter and the scroll position
                // both use it.
                updateList()

                if (groupID == -1) {
                    findViewById<ImageButton>(R.id.deleteGroupBtn).visibility = View.INVISIBLE
                }
                findViewById<ImageButton>(R.id.deleteGroupBtn).setOnClickListener {
                    if (!isClicked) {
                        isClicked = true

                        // Only the positive button acts: it deletes the group, returns the
                        // activity's own intent with RESULT_OK and finishes. isClicked is left set
                        // because the screen closes.
                        alert() {
                            message = getString(R.string.group_delete_alertmsg)
                            negativeButton(android.R.string.cancel) { isClicked = false }
                            onCancelled { isClicked = false }
                            positiveButton(android.R.string.yes) {
                                if (groupID != -1) {
                                    val sqliteUtil = SQLiteUtil(applicationContext)
                                    sqliteUtil.deleteGroup(groupID)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                }
                            }
                        }.show()
                    }
                }

                // Shows the keyboard and re-arms the Enter handling. It clears the field if it
                // still holds the default name, so typing starts fresh, then moves the cursor to
                // the end.
                findViewById<Button>(R.id.groupNameBtn).setOnClickListener {
                    CommonUtil.showKeyboard(this)
                    isEditClicked = false

                    findViewById<EditText>(R.id.groupNameText).setCursorVisible(true)
                    findViewById<EditText>(R.id.groupNameText).requestFocus()
                    if ((findViewById<EditText>(R.id.groupNameText).text.toString() == getString(R.string.group_default_name))) {
                        findViewById<EditText>(R.id.groupNameText).setText("")
                    }
                    findViewById<EditText>(R.id.groupNameText).setSelection(
                        findViewById<EditText>(
                            R.id.groupNameText
                        ).text.length
                    )
                }
                findViewById<EditText>(R.id.groupNameText).addTextChangedListener(object :
                    TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // The characters just inserted: count characters starting at start. A
                        // single Enter press gives "\n".
                        val inputString = s?.subSequence(start, start + count)

                        // An insertion that leaves exactly 15 characters is undone. Typing one
                        // character into a 14-character name makes 15, that character is removed,
                        // and the name stays at 14.
                        if ((s != null) && (s.length == 15) && (inputString.toString() != "\n")) {
                            findViewById<EditText>(R.id.groupNameText).setText(
                                findViewById<EditText>(
                                    R.id.groupNameText
                                ).editableText.removeRange(start, start + count)
                            )
                            // setText puts the cursor at the start, so it is moved back to the
                            // end.
                            findViewById<EditText>(R.id.groupNameText).setSelection(
                                findViewById<EditText>(
                                    R.id.groupNameText
                                ).text.length
                            )
                        }
                        // Enter ends editing: the newline is removed, the cursor is hidden, and a
                        // blank or whitespace-only name reverts to the default.
                        if ((inputString.toString() == "\n") &&
                            !isEditClicked
                        ) {
                            // Set before setText because setText calls this listener again. The
                            // flag keeps that nested call from repeating this branch.
                            isEditClicked = true
                            findViewById<EditText>(R.id.groupNameText).setText(
                                findViewById<EditText>(
                                    R.id.groupNameText
                                ).editableText.removeRange(start, count + start)
                            )
                            CommonUtil.showKeyboard(applicationContext)
                            findViewById<EditText>(R.id.groupNameText).setCursorVisible(false)
                            if (findViewById<EditText>(R.id.groupNameText).text.toString()
                                    .trim() == ""
                            ) {
                                findViewById<EditText>(R.id.groupNameText).setText(
                                    getString(R.string.group_default_name)
                                )
                            }
                        }
                    }
                })

                // Sends the group id, the current name text and the category ids. The reply comes
                // back under request code 0.
                findViewById<Button>(R.id.addTodoToGroupBtn).setOnClickListener {
                    if (!isClicked) {
                        isClicked = true

                        CommonUtil.tapVivrate(this)
                        val intent = Intent(
                            this,
                            GroupCategorySelectActivity::class.java
                        )
                        intent.putExtra(Config.IntentKey.GROUP_ID.name, groupID)
                        intent.putExtra(
                            Config.IntentKey.GROUP_NAME.name,
                            findViewById<EditText>(R.id.groupNameText).text.toString()
                        )
                        intent.putIntegerArrayListExtra(Config.IntentKey.GROUP_CATEGORY_ID.name, groupCategoryId)

                        startActivityForResult(intent, 0)
                    }
                }

                // groupID -1 inserts a new group; any other id updates that row. Both calls save
                // the current name text, the selected image and groupCategoryId.
                findViewById<ImageButton>(R.id.compGroupBtn).setOnClickListener {
                    if (!isClicked) {
                        isClicked = true

                        if (groupID == -1) {
                            sqliteUtil.addGroup(
                                findViewById<EditText>(R.id.groupNameText).text.toString(),
                                selectedImageID,
                                "system",
                                groupCategoryId,
                                false
                            )
                        } else {
                            sqliteUtil.updateGroup(
                                groupID,
                                findViewById<EditText>(R.id.groupNameText).text.toString(),
                                selectedImageID,
                                "system",
                                groupCategoryId,
                                false
                            )
                        }
                        // Returns the intent this activity was started with, unchanged, as the
                        // result.
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }

                //become pro version effect
                if (! BillingClientUtil.getInstance().isSubscribed) {
                    // Disabled buttons ignore taps, so the jump listeners set below for these five
                    // buttons only fire for subscribers.
                    findViewById<ImageButton>(R.id.jump2seasonbtn).setEnabled(false)
                    findViewById<ImageButton>(R.id.jump2ifbtn).setEnabled(false)
                    findViewById<ImageButton>(R.id.jump2aiueobtn).setEnabled(false)
                    findViewById<ImageButton>(R.id.jump2abcbtn).setEnabled(false)
                    findViewById<ImageButton>(R.id.jump2numberbtn).setEnabled(false)
                }

                // Each jump button passes a fixed section index, 0 to 8, in the order of
                // getAllMizutamaImageTag. The list then scrolls to the row that
                // calcMizutamaImageSection computes.
                findViewById<ImageButton>(R.id.jump2characterbtn).setOnClickListener {
                    CommonUtil.tapVivrate(this)
                    val index = calcMizutamaImageSection(
                        0,
                        itemList
                    )
                    findViewById<ListView>(R.id.imageListView).setSelection(index)
                }
                findViewById<ImageButton>(R.id.jump2foodbtn).setOnClickListener {
                    CommonUtil.tapVivrate(this)
                    val index = calcMizutamaImageSection(
                        1,
                        itemList
                    )
                    findViewById<ListView>(R.id.imageListView).setSelection(index)
                }
                findViewById<ImageButton>(R.id.jump2lifestylebtn).setOnClickListener {
                    CommonUtil.tapVivrate(this)
                    val index = calcMizutamaImageSection(
                        2,
                        itemList
                    )
                    findViewById<ListView>(R.id.imageListView).setSelection(index)
                }
                findViewById<ImageButton>(R.id.jump2animalbtn).setOnClickListener {
                    CommonUtil.tapVivrate(this)
                    val index = calcMizutamaImageSection(
                        3,
                        itemList
                    )
                    findViewById<ListView>(R.id.imageListView).setSelection(index)
                }
                findViewById<ImageButton>(R.id.jump2seasonbtn).setOnClickListener {
                    CommonUtil.tapVivrate(this)
                    val index = calcMizutamaImageSection(
                        4,
                        itemList
                    )
                    findViewById<ListView>(R.id.imageListView).setSelection(index)
                }
                findViewById<ImageButton>(R.id.jump2ifbtn).setOnClickListener {
                    CommonUtil.tapVivrate(this)
                    val index = calcMizutamaImageSection(
                        5,
                        itemList
                    )
                    findViewById<ListView>(R.id.imageListView).setSelection(index)
                }
                findViewById<ImageButton>(R.id.jump2aiueobtn).setOnClickListener {
                    CommonUtil.tapVivrate(this)
                    val index = calcMizutamaImageSection(
                        6,
                        itemList
                    )
                    findViewById<ListView>(R.id.imageListView).setSelection(index)
                }
                findViewById<ImageButton>(R.id.jump2abcbtn).setOnClickListener {
                    CommonUtil.tapVivrate(this)
                    val index = calcMizutamaImageSection(
                        7,
                        itemList
                    )
                    findViewById<ListView>(R.id.imageListView).setSelection(index)
                }
                findViewById<ImageButton>(R.id.jump2numberbtn).setOnClickListener {
                    CommonUtil.tapVivrate(this)
                    val index = calcMizutamaImageSection(
                        8,
                        itemList
                    )
                    findViewById<ListView>(R.id.imageListView).setSelection(index)
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()

        // Returning from the category screen lands here, which re-enables the guarded buttons and
        // the Enter handling.
        isClicked = false
        isEditClicked = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the category selection. A RESULT_OK reply must carry a data intent,
        // because data is dereferenced with !!.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Replaces the list outright rather than merging it.
                groupCategoryId = data!!.getIntegerArrayListExtra(Config.IntentKey.GROUP_CATEGORY_ID.name)
            }
        }
    }

    /**
     * Called by the image grid when an image is tapped. It only changes the preview and the id;
     * nothing is stored until the complete button is pressed.
     */
    override fun onItemClick(imageID: Int) {
        selectedImageID = imageID
        val drawableID = this.resources.getIdentifier("thumb" + selectedImageID, "mipmap", packageName)
        findViewById<ImageView>(R.id.mizutamaImageView).setImageResource(drawableID)
    }

    fun updateList() {

        // The adapter gets the current selectedImageID and this activity as its item-click
        // listener.
        findViewById<ListView>(R.id.imageListView).adapter = ImageListAdapter(this, selectedImageID, itemList, this)

        // Finds the section row that holds the selected image and scrolls to it. break leaves only
        // the inner loop, so if the id appears in several sections, the last one wins.
        for (i in 0..(itemList.size - 1)) {
            for (j in 0..(itemList[i].images.size - 1)) {
                if (itemList[i].images[j] == selectedImageID) {
                    findViewById<ListView>(R.id.imageListView).setSelection(i)
                    break
                }
            }
        }
    }

    /**
     * for jump button to determine display position
     */
    fun calcMizutamaImageSection(section: Int, dateaSource: List<ImageSectionData>): Int {

        // One tag group per jump-button section, each with a list of sub tags that match section
        // names.
        val imageTags = ImageData.getAllMizutamaImageTag(this)
        var count = 0
        // Counts the list rows that come before the target section's first row. Section 0 returns
        // 0.
        for (i in 0..(imageTags.size -1)) {
            if (i == section) {
                //target section reached: count only the sections before it
                break
            }
            // Walks the rows in step with the tags. A row is counted, and the position moves on,
            // only when its name contains the current tag, so the rows must be in the same order
            // as the tags. Example: for section 2, if group 0 has three tags matching rows 0 to 2
            // and group 1 has two tags matching rows 3 and 4, the result is 5.
            for (tag in imageTags[i].sub) {
                if (dateaSource[count].sectionName.indexOf(tag) != -1) {
                    count += 1
                }
            }
        }
        return count
    }
}
