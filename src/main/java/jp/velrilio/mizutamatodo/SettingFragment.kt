/*
 * Shows the settings drawer as an always-expanded ExpandableListView whose rows come from Config,
 * using the premium or the normal row set depending on BillingClientUtil's subscription flag. That
 * choice is made when the view is built, again on every onResume, and whenever a local
 * ACTION_SUBSCRIBED broadcast arrives; the receiver for it is registered from onCreate until
 * onDestroy. A tap on a row is matched by its title resource and opens another activity or a store
 * page, guarded by the isClicked latch. Switch rows report back through onCheckedChanged, which
 * passes the new value to Director.
 */
package jp.velrilio.mizutamatodo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.util.BillingClientUtil

class SettingFragment : Fragment(), DrawerAdapter.DrawerSwitchListener {

    /**
     * Created in onCreateView; the receiver, onResume and the click handlers all read it, so they
     * rely on the view having been built first.
     */
    lateinit var drawerAdapter: DrawerAdapter
    /**
     * Tap latch: the first handled child click sets it, and it is cleared by onResume or when the
     * tapped row matches no branch.
     */
    var isClicked = false

    /**
     * Only the subscribe action is acted on: it switches the drawer to the premium rows and
     * redraws it, and any other action is ignored. The normal rows come back only through
     * onCreateView or onResume.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Config.IntentKey.ACTION_SUBSCRIBED.name) {
                drawerAdapter.setDataSource(
                        Config.settingRowData_premium,
                        Config.settingSectionData
                )
                drawerAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Registering in onCreate rather than with the view keeps the receiver active for the whole
     * life of the fragment, even while its view is torn down; removeSubscribedObserver in
     * onDestroy is the matching call.
     */
    private fun setSubscribedObserver() {
        val filter = IntentFilter().also { it.addAction(Config.IntentKey.ACTION_SUBSCRIBED.name) }
        LocalBroadcastManager.getInstance(context!!)
                .registerReceiver(receiver, filter)
    }

    private fun removeSubscribedObserver() {
        LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(receiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeSubscribedObserver()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubscribedObserver()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        drawerAdapter = DrawerAdapter(context!!)
        drawerAdapter.switchListener = this

        // The subscription state is read once here; later changes reach the list through the
        // receiver or through the refresh in onResume.
        if (BillingClientUtil.getInstance().isSubscribed) {
            drawerAdapter.setDataSource(
                    Config.settingRowData_premium,
                    Config.settingSectionData
            )
        } else {
            drawerAdapter.setDataSource(
                    Config.settingRowData_normal,
                    Config.settingSectionData
            )
        }
        val leftDrawer = view.findViewById<ExpandableListView>(R.id.left_drawer)
        leftDrawer.setAdapter(drawerAdapter)
        // Every branch compares the tapped row's titleRes with a string resource, so the action
        // follows the row's title rather than its group and child position.
        leftDrawer.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(
                    parent: ExpandableListView?,
                    v: View?,
                    groupPosition: Int,
                    childPosition: Int,
                    id: Long
            ): Boolean {
                Log.d("click", "$groupPosition, $childPosition, l=$id")

                // The latch means only the first tap counts until onResume clears it, so a double
                // tap cannot launch two screens. A row that matches no branch below opens no screen,
                // so it clears the latch again.
                if (!isClicked) {
                    isClicked = true

                    if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_relatedapp1) {
                        // The three related-app rows record a tap event through Director before
                        // opening the store page for their package.
                        Director.sendFirebaseEvent(
                                requireContext(),
                                "tap_todo",
                                "tap"
                        )
                        jumpToApp("jp.velrilio.insistenttodo")

                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_relatedapp2) {
                        Director.sendFirebaseEvent(
                                requireContext(),
                                "tap_qmplus",
                                "tap"
                        )
                        jumpToApp("jp.velrilio.quickmemo")

                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_relatedapp3) {
                        Director.sendFirebaseEvent(
                                requireContext(),
                                "tap_medical",
                                "tap"
                        )
                        jumpToApp("com.solvalia.medicalalarm")

                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_premium) {
                        val intent = Intent(context!!, PlanActivity::class.java)
                        startActivity(intent)
                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_usage) {
                        val intent = Intent(context!!, UsageActivity::class.java)
                        startActivity(intent)
                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_mail) {
                        val intent = Intent(context!!, InquiryActivity::class.java)
                        startActivity(intent)

                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_privacypolicy) {
                        val intent = Intent(context!!, WebActivity::class.java)
                        // WebActivity is told which page to load through the WEB_URL extra.
                        intent.putExtra(
                                Config.IntentKey.WEB_URL.name,
                                "https://help.example/?page_id=322"
                        )
                        startActivity(intent)

                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_garbage) {
                        val intent = Intent(context!!, GarbageActivity::class.java)
                        startActivity(intent)

                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_passcode) {
                        val intent = Intent(context!!, PasscodeSettingActivity::class.java)
                        startActivity(intent)

                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_fontsize) {
                        val intent = Intent(context!!, FontSizeActivity::class.java)
                        startActivity(intent)

                    } else if (drawerAdapter.listData[groupPosition][childPosition].titleRes == R.string.setting_height) {
                        val intent = Intent(context!!, HeightActivity::class.java)
                        startActivity(intent)
                    } else {
                        isClicked = false
                    }
                }
                // Returning true marks the click as handled in every case, including taps that the
                // latch ignores.
                return true
            }
        })

        // Expands every group once, when the view is built; with three groups the range is 0..2,
        // and with no groups it is empty and nothing is expanded.
        for (i in 0..leftDrawer.expandableListAdapter.groupCount - 1) {
            leftDrawer.expandGroup(i)
        }

        // Consuming group clicks stops the groups from collapsing, so the expanded state set above
        // stays fixed.
        leftDrawer.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(
                    parent: ExpandableListView?,
                    v: View?,
                    groupPosition: Int,
                    id: Long
            ): Boolean {
                return true
            }
        })

        return view
    }

    /**
     * DrawerAdapter calls this when a switch row changes. Only the default-group-display and
     * add-to-bottom rows are saved through Director; any other titleRes is ignored.
     */
    override fun onCheckedChanged(titleRes: Int, isChecked: Boolean) {
        when (titleRes) {
            R.string.setting_default_group_disp ->
                Director.setGroupFirstScreen(isChecked)

            R.string.setting_addtobottom ->
                Director.setAddBottom(isChecked)
        }
    }

    override fun onResume() {
        super.onResume()

        // Coming back from a launched screen allows taps again.
        isClicked = false

        // Rebuilds the row data in case the subscription changed while another screen, such as
        // PlanActivity, was in front; notifyDataSetChanged then redraws the list.
        if (BillingClientUtil.getInstance().isSubscribed) {
            drawerAdapter.setDataSource(
                    Config.settingRowData_premium,
                    Config.settingSectionData
            )
        } else {
            drawerAdapter.setDataSource(
                    Config.settingRowData_normal,
                    Config.settingSectionData
            )
        }
        drawerAdapter.notifyDataSetChanged()
    }

    fun jumpToApp(appPath: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse("market://details?id=$appPath"))
        startActivity(intent)
    }
}
