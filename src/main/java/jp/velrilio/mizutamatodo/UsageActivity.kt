/*
 * Fetches a help index as JSON with an HTTP POST, picking the Japanese or English file by device
 * language, and turns it into sections of titled rows shown in an expandable list with every group
 * opened. Tapping a row starts WebActivity with a help page address ending in that row's article
 * ID. The isClicked flag lets only one such launch through until onResume clears it. If the
 * request fails, an alert is shown and pressing OK closes the screen.
 */
package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.widget.ExpandableListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.UsageRowDAO
import com.solvalia.mizutamatodo.data.UsageSectionDAO
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import org.jetbrains.anko.alert

class UsageActivity : AppCompatActivity() {
    /**
     * Filled once in the success branch; the adapter receives this same list, and the child click
     * handler indexes it by group and child position, so its order must match what the list shows.
     */
    var usageInfo: MutableList<UsageSectionDAO> = ArrayList<UsageSectionDAO>()
    /**
     * Set on the first row tap so quick repeated taps start only one WebActivity; cleared in
     * onResume.
     */
    var isClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage)
        // Director.isLangJapanese picks the Japanese file; any other result falls back to the
        // English one.
        val usageJsonUrl = if (Director.isLangJapanese(this)) {
            "https://usage.example/help-aos.txt"
        } else {
            "https://usage.example/help-aos_en.txt"
        }
        // The progress bar is hidden in the callback before the branch, so it disappears on both
        // failure and success.
        usageJsonUrl.httpPost().responseJson { request, response, result ->
            findViewById<ProgressBar>(R.id.progressBar).visibility = android.widget.ProgressBar.INVISIBLE
            when (result) {
                is Result.Failure -> {
                    val str_msgbody = getString(R.string.networkerrormsg)
                    alert(str_msgbody){
                        positiveButton(android.R.string.ok) {
                            finish()
                        }
                    }.show()
                }
                is Result.Success -> {
                    // Expects result.help as an array of sections, each with a title and a row
                    // array whose items have title and article_id_jp; a missing key makes org.json
                    // throw JSONException here.
                    val helpObj = result.get().obj().getJSONObject("result").getJSONArray("help")
                    // For an empty help array the range 0..-1 is empty, so no sections are added
                    // and the list stays blank.
                    for (i in 0..helpObj.length() - 1) {
                        val rowArray: MutableList<UsageRowDAO> = mutableListOf()
                        val rowObj = helpObj.getJSONObject(i).getJSONArray("row")
                        for (j in 0..rowObj.length() - 1) {
                            val jobj = rowObj.getJSONObject(j)
                            // Only the row title and the integer article_id_jp are kept; the ID is
                            // later appended to the help page address.
                            rowArray.add(UsageRowDAO(jobj.getString("title"), jobj.getInt("article_id_jp")))
                        }
                        usageInfo.add(UsageSectionDAO(helpObj.getJSONObject(i).getString("title"),
                            rowArray))
                    }

                    findViewById<ExpandableListView>(R.id.usageList).setAdapter(UsageListAdapter(
                        this, usageInfo))
                    findViewById<ExpandableListView>(R.id.usageList).setOnChildClickListener({ parent,
                                                                                               v, groupPosition,
                                                                                               childPosition, id ->
                        if (!isClicked) {
                            // The guard is raised before startActivity, so a second tap arriving
                            // before this screen pauses is ignored.
                            isClicked = true
                            val intent = Intent(this, WebActivity::class.java)
                            intent.putExtra(Config.IntentKey.WEB_URL.name,
                                "https://help.example/?p=" + usageInfo[groupPosition].rows[childPosition].articleID)
                            startActivity(intent)
                        }
                        // Returning true marks the child click as handled.
                        true
                    })

                    // すべてのグループを展開
                    for (i in 0..(findViewById<ExpandableListView>(R.id.usageList).expandableListAdapter.groupCount - 1)) {
                        // Opens each group index from 0 to groupCount - 1, so every row is visible
                        // without tapping a header.
                        findViewById<ExpandableListView>(R.id.usageList).expandGroup(i)
                    }
                    // ヘッダーはタップ不可
                    findViewById<ExpandableListView>(R.id.usageList).setOnGroupClickListener({ parent, v,
                                                                                               groupPosition, id ->
                        true
                    })
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from WebActivity resumes this screen, so clearing the flag here lets the next
        // row tap open a page again.
        isClicked = false
    }
}
