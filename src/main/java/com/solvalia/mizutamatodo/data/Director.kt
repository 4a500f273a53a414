/*
 * Keeps the app's persistent settings in the default SharedPreferences of the application context:
 * list font sizes and minimum heights, tutorial-shown flags, list behaviour options, stored
 * purchase fields, the alarm request-code counter and the category background index. Every
 * accessor goes through getPref, and every setter commits with apply(), so the in-memory
 * preferences change at once while the disk write happens in the background. isLocked is the one
 * value held only in memory. The object also sends analytics events and asks the database whether
 * a passcode exists.
 */
package com.solvalia.mizutamatodo.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager

import com.google.firebase.analytics.FirebaseAnalytics

import jp.velrilio.mizutamatodo.MizutamaTodoApplication
import jp.velrilio.mizutamatodo.R
import jp.velrilio.mizutamatodo.util.CommonUtil

object Director {
    /**
     * These literals are the stored preference keys, so renaming one makes earlier saved values
     * unreachable and the getter falls back to its default.
     */
    private val SHARED_PREFERS_CATEGORY_MINHEIGHT = "SHARED_PREFERS_CATEGORY_MINHEIGHT"
    private val SHARED_PREFERS_TODO_MINHEIGHT = "SHARED_PREFERS_TODO_MINHEIGHT"
    private val SHARED_PREFERS_CATEGORY_FONTSIZE = "SHARED_PREFERS_CATEGORY_FONTSIZE"
    private val SHARED_PREFERS_TODO_FONTSIZE = "SHARED_PREFERS_TODO_FONTSIZE"
    // 流し読みにがグループかどうか
    private val SHARED_PREFERS_GROUP_IS_FIRST = "SHARED_PREFERS_GROUP_IS_FIRST"
    // Todoの追加位置 true:最下部 false:最上部
    private val SHARED_PREFERS_IS_ADDBOTTOM = "SHARED_PREFERS_IS_ADDBOTTOM"
    private val SHARED_PREFERS_IS_DISPED_CATEGORY_TUTORIAL = "SHARED_PREFERS_IS_DISPED_CATEGORY_TUTORIAL"
    private val SHARED_PREFERS_IS_DISPED_GROUP_TUTORIAL = "SHARED_PREFERS_IS_DISPED_GROUP_TUTORIAL"
    private val SHARED_PREFERS_SKU = "SHARED_PREFERS_SKU"
    private val SHARED_PREFERS_SIGNATURE = "SHARED_PREFERS_SIGNATURE"
    private val SHARED_PREFERS_RECEIPT = "SHARED_PREFERS_RECEIPT"
    private val SHARED_PREFERS_PURCHASE_TOKEN = "SHARED_PREFERS_PURCHASE_TOKEN"
    private val SHARED_PREFERS_REQUEST_CODE = "SHARED_PREFERS_REQUEST_CODE"

    /**
     * The four purchase-related properties share one pattern: an absent key returns the empty
     * default, and !! only narrows the platform type to String because a non-null default is
     * supplied.
     */
    var sku: String
        get() = getPref(MizutamaTodoApplication.getContext())
                .getString(SHARED_PREFERS_SKU, "")!!
        set(value) = getPref(MizutamaTodoApplication.getContext()).edit().putString(SHARED_PREFERS_SKU, value).apply()

    var signature: String
        get() = getPref(MizutamaTodoApplication.getContext())
                .getString(SHARED_PREFERS_SIGNATURE, "")!!
        set(value) = getPref(MizutamaTodoApplication.getContext()).edit().putString(SHARED_PREFERS_SIGNATURE, value).apply()

    var receipt: String
        get() = getPref(MizutamaTodoApplication.getContext())
                .getString(SHARED_PREFERS_RECEIPT, "")!!
        set(value) = getPref(MizutamaTodoApplication.getContext()).edit().putString(SHARED_PREFERS_RECEIPT, value).apply()

    var purchaseToken: String
        get() = getPref(MizutamaTodoApplication.getContext())
                .getString(SHARED_PREFERS_PURCHASE_TOKEN, "")!!
        set(value) = getPref(MizutamaTodoApplication.getContext()).edit().putString(SHARED_PREFERS_PURCHASE_TOKEN, value).apply()

    /**
     * This value is not persisted, so it starts as true again whenever the process restarts.
     */
    var isLocked: Boolean = true

    /**
     * The single value is always logged under the bundle key "param", so event consumers must read
     * it from that key.
     */
    public fun sendFirebaseEvent(context: Context, eventName: String, param: String) {
        val bundle = Bundle()
        bundle.putString("param", param)
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }

    /**
     * Detects the UI language by checking whether the localized alarm_date string resolves to the
     * Japanese text; any other translation returns false.
     */
    public fun isLangJapanese(context: Context): Boolean {
        val alarm_date = context.getString(R.string.alarm_date)
        if (alarm_date == "日付") {
            return true
        }
        return false
    }

    // 文字サイズ
    fun getCategoryFontSize(): Int {
        val context = MizutamaTodoApplication.getContext()
        // The fallback comes from a dimension resource: getDimension returns pixels, the value is
        // truncated to Int, then converted with CommonUtil.px2dp. The three getters below follow
        // the same pattern, so a stored value has to be in the same unit as this default.
        return getPref(context).getInt(SHARED_PREFERS_CATEGORY_FONTSIZE, CommonUtil.px2dp(context, context.resources.getDimension(R.dimen.category_fontsize).toInt()))
    }

    fun setCategoryFontSize(value: Int) {
        getPref(MizutamaTodoApplication.getContext()).edit().putInt(SHARED_PREFERS_CATEGORY_FONTSIZE, value).apply()
    }

    // やること 文字サイズ
    fun getTodoFontSize(): Int {
        val context = MizutamaTodoApplication.getContext()
        return getPref(MizutamaTodoApplication.getContext()).getInt(SHARED_PREFERS_TODO_FONTSIZE, CommonUtil.px2dp(context, context.resources.getDimension(R.dimen.todo_fontsize).toInt()))
    }

    fun setTodoFontSize(value: Int) {
        getPref(MizutamaTodoApplication.getContext()).edit().putInt(SHARED_PREFERS_TODO_FONTSIZE, value).apply()
    }

    // やること 最小高さ
    fun getTodoMinHeight(): Int {
        val context = MizutamaTodoApplication.getContext()
        return getPref(MizutamaTodoApplication.getContext()).getInt(SHARED_PREFERS_TODO_MINHEIGHT, CommonUtil.px2dp(context, context.resources.getDimension(R.dimen.todo_minheight).toInt()))
    }

    fun setTodoMinHeight(value: Int) {
        getPref(MizutamaTodoApplication.getContext()).edit().putInt(SHARED_PREFERS_TODO_MINHEIGHT, value).apply()
    }

    // カテゴリ 最小高さ
    fun getCategoryMinHeight(): Int {
        val context = MizutamaTodoApplication.getContext()
        return getPref(MizutamaTodoApplication.getContext()).getInt(SHARED_PREFERS_CATEGORY_MINHEIGHT, CommonUtil.px2dp(context, context.resources.getDimension(R.dimen.category_minheight).toInt()))
    }

    fun setCategoryMinHeight(value: Int) {
        getPref(MizutamaTodoApplication.getContext()).edit().putInt(SHARED_PREFERS_CATEGORY_MINHEIGHT, value).apply()
    }

    // カテゴリ チュートリアルを表示したかどうか
    fun isDispedCategoryTutorial(): Boolean {
        // Tutorial flags default to false, so each tutorial counts as not yet shown until its
        // setter stores true.
        return getPref(MizutamaTodoApplication.getContext()).getBoolean(SHARED_PREFERS_IS_DISPED_CATEGORY_TUTORIAL, false)
    }

    fun setDispedCategoryTutorial(value: Boolean) {
        getPref(MizutamaTodoApplication.getContext()).edit().putBoolean(SHARED_PREFERS_IS_DISPED_CATEGORY_TUTORIAL, value).apply()
    }

    // グループ チュートリアルを表示したかどうか
    fun isDispedGroupTutorial(): Boolean {
        return getPref(MizutamaTodoApplication.getContext()).getBoolean(SHARED_PREFERS_IS_DISPED_GROUP_TUTORIAL, false)
    }

    fun setDispedGroupTutorial(value: Boolean) {
        getPref(MizutamaTodoApplication.getContext()).edit().putBoolean(SHARED_PREFERS_IS_DISPED_GROUP_TUTORIAL, value).apply()
    }

    // 流し読み1画面目がグループ
    fun isGroupFirstScreen(): Boolean {
        return getPref(MizutamaTodoApplication.getContext()).getBoolean(SHARED_PREFERS_GROUP_IS_FIRST, false)
    }

    fun setGroupFirstScreen(value: Boolean) {
        getPref(MizutamaTodoApplication.getContext()).edit().putBoolean(SHARED_PREFERS_GROUP_IS_FIRST, value).apply()
    }

    // やること追加位置
    fun isAddBottom(): Boolean {
        return getPref(MizutamaTodoApplication.getContext()).getBoolean(SHARED_PREFERS_IS_ADDBOTTOM, false)
    }

    fun setAddBottom(value: Boolean) {
        getPref(MizutamaTodoApplication.getContext()).edit().putBoolean(SHARED_PREFERS_IS_ADDBOTTOM, value).apply()
    }

    fun getMaxAlarmManagerRequestCode(): Int {
        // Returns -1 when no request code has ever been stored, and callers can treat that as the
        // start of the sequence.
        return getPref(MizutamaTodoApplication.getContext()).getInt(SHARED_PREFERS_REQUEST_CODE, -1)
    }

    fun setMaxAlarmManagerRequestCode(value: Int) {
        getPref(MizutamaTodoApplication.getContext()).edit().putInt(SHARED_PREFERS_REQUEST_CODE, value).apply()
}

    fun getPref(context: Context): SharedPreferences {
        // Uses the application context, so whichever Context a caller passes, the same default
        // preferences file is used.
        return PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    }

    fun getCategoryBgIndex(context: Context): Int {
        // -1 marks a missing value and is mapped to 1, so index 1 is the default; an index of -1
        // that was stored on purpose also reads back as 1.
        val result = getPref(context).getInt(Config.Pref.SHARED_PREFERENCE_CATEGORY_BG_INDEX.name, -1)
        if (result == -1) return 1
        return result
    }

    fun setCategoryBgIndex(context: Context, index: Int) {
        getPref(context).edit().putInt(Config.Pref.SHARED_PREFERENCE_CATEGORY_BG_INDEX.name, index).apply()
    }

    fun existPasscode(context: Context): Boolean {
        // Only the first row of the passcode query is read, and a passcode counts as existing only
        // if it is a non-empty string.
        return SystemInfoDAO(SQLiteUtil(context).select(SQL.SELECT_PASSCODE)[0]).passcode != ""
    }
}
