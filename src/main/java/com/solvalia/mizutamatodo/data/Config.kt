/*
 * Holds constants shared across the app in a companion object: colour and sound tables, the
 * settings screen's rows and section titles, and enums for SQL kinds, repeat and weekday bit
 * flags, alarm kinds and key names. Nothing here changes at run time. getColor is the only
 * function, and it picks from the colour table by index.
 */
package com.solvalia.mizutamatodo.data

import jp.velrilio.mizutamatodo.R

class Config {
    companion object {

        val PRODUCTID = "jp.velrilio.mizutamatodo.subscribe"

        /**
         * Each entry is an ARGB Long with 0xFF in the top byte, and such literals are above Int's
         * maximum. getColor narrows them to Int with the same bits, which reads as a negative Int.
         */
        val colors = listOf<Long>(
                0xFFFFBF7F, // オレンジ
                0xFFFD7F7F, // サーモン
                0xFFFF607B, // ピンク
                0xFFF87CBA,
                0xFF7590EB, // ブルー
                0xFF76B1EC, // スカイブルー
                0xFF76B1EC, // スカイブルー
                0xFF76EC76,
                0xFF9C9C9C
        )

        val sounds = listOf<String>(
            "standard",
            "opening",
            "twinkle",
            "circuit",
            "ripples",
            "stargaze",
            "bulletin",
            "hillside",
            "presto",
            "radar",
            "cosmic",
            "illuminate",
            "signal",
            "crystals",
            "sencha",
            "apex",
            "beacon"
        )

        /**
         * Wraps the index with the remainder, so with nine colours index 10 gives colors[1]. A
         * negative index leaves a negative remainder, which List.get rejects with an exception.
         */
        fun getColor(index: Int):Int {

            return (colors[index % colors.size]).toInt()
        }

        val SUPPORT_MAIL = "contact@mail.example"

        /**
         * One inner list per section, in the same order as settingSectionData. This list differs
         * from settingRowData_normal only by the passcode row at the head of the fourth section.
         */
        val settingRowData_premium = listOf(
            listOf(SettingDAO(R.mipmap.setting_premium, R.string.setting_premium)),
            listOf(
                SettingDAO(R.mipmap.setting_usage, R.string.setting_usage),
                SettingDAO(R.mipmap.setting_mail, R.string.setting_mail),
                SettingDAO(R.mipmap.setting_privacypolicy, R.string.setting_privacypolicy)
            ),
            listOf(SettingDAO(R.mipmap.setting_garbage, R.string.setting_garbage)),
            listOf(
                SettingDAO(R.mipmap.setting_passcode, R.string.setting_passcode),
                SettingDAO(R.mipmap.setting_default_group_disp, R.string.setting_default_group_disp),
                SettingDAO(R.mipmap.setting_addtobottom, R.string.setting_addtobottom),
                SettingDAO(R.mipmap.setting_fontsize, R.string.setting_fontsize),
                SettingDAO(R.mipmap.setting_height, R.string.setting_height)
            ),
            listOf(
                SettingDAO(R.mipmap.setting_relatedapp1, R.string.setting_relatedapp1),
                SettingDAO(R.mipmap.setting_relatedapp2, R.string.setting_relatedapp2),
                SettingDAO(R.mipmap.setting_relatedapp3, R.string.setting_relatedapp3)
            )
        )

        /**
         * Has the same five sections without the passcode row, so its fourth section has four rows
         * instead of five.
         */
        val settingRowData_normal = listOf(
            listOf(SettingDAO(R.mipmap.setting_premium, R.string.setting_premium)),
            listOf(
                SettingDAO(R.mipmap.setting_usage, R.string.setting_usage),
                SettingDAO(R.mipmap.setting_mail, R.string.setting_mail),
                SettingDAO(R.mipmap.setting_privacypolicy, R.string.setting_privacypolicy)
            ),
            listOf(SettingDAO(R.mipmap.setting_garbage, R.string.setting_garbage)),
            listOf(
                SettingDAO(R.mipmap.setting_default_group_disp, R.string.setting_default_group_disp),
                SettingDAO(R.mipmap.setting_addtobottom, R.string.setting_addtobottom),
                SettingDAO(R.mipmap.setting_fontsize, R.string.setting_fontsize),
                SettingDAO(R.mipmap.setting_height, R.string.setting_height)
            ),
            listOf(
                SettingDAO(R.mipmap.setting_relatedapp1, R.string.setting_relatedapp1),
                SettingDAO(R.mipmap.setting_relatedapp2, R.string.setting_relatedapp2),
                SettingDAO(R.mipmap.setting_relatedapp3, R.string.setting_relatedapp3)
            )
        )

        /**
         * Titles are indexed like the outer row lists. Index 2 uses the setting_garbage string,
         * the same one as that section's single row.
         */
        val settingSectionData = listOf(
            R.string.setting_section_plan,
            R.string.setting_section_support,
            R.string.setting_garbage,
            R.string.setting_section_settings,
            R.string.setting_section_apps
        )

    }

    enum class SQLTYPE {INSERT, UPDATE, DELETE, OTHER }

    /**
     * Raw values are distinct single bits, with NON as zero, so any mix of them can be checked
     * with a bitwise and.
     */
    enum class REPEAT_TYPE(val rawValue: Int) {
        NON(0), //一度だけ
        DAILY(0x1), //毎日
        WEEKLY(0x2), //毎週
        MONTHLY(0x4) //毎月
    }

    /**
     * One bit per day, from Sunday at 0x40 down to Saturday at 0x1. A set of days is the bitwise
     * or of their bits, so Monday plus Friday is 0x20 or 0x2 = 0x22.
     */
    enum class DayOfTheWeek(val rawValue: Int) {
        Sunday(0x40),
        Monday(0x20),
        Tuesday(0x10),
        Wednesday(0x8),
        Thursday(0x4),
        Friday(0x2),
        Saturday(0x1),
        /**
         * The or of all seven day bits: 0x40+0x20+0x10+0x8+0x4+0x2+0x1 = 0x7F.
         */
        Everyday(0x7F)
    }

    enum class AlarmType {
        alarm, //時間指定
        potion, //薬モード
    }

    /**
     * No values are attached to these constants, so only their names and ordinals set them apart.
     */
    enum class IntentKey {
    TODO_ID,
    TODO_NAME,
    CATEGORY_ID,
    CATEGORY_NAME,
    SET_THUMB_ID,
    THUMB_ID,
    TODO_TITLE,
    GROUP_ID,
    GROUP_NAME,
    GROUP_CATEGORY_ID,
    ACTION_SUBSCRIBED,
    COLOR,
    ALARM_TIME,
    REPEAT_TYPE,
    CHOSEN_WEEKS,
    ALARM_NAME,
    WEB_URL,
    UPDATE_CATEGORY_FONTSIZE, //カテゴリーフォントサイズ更新
    UPDATE_CATEGORY_HEIGHT , //カテゴリー用紙の高さ
    UPDATE_TODO_FONTSIZE, //TODOフォントサイズの更新
    REFRESH_CATEGORY, //カテゴリーグループ更新
    SUMMARY_TYPE,
    SUMMARY_TOOD_ID, // 現在のTODO_ID
    PASSCODE_TYPE,
    RELOAD_CATEGORY,
    IS_FROM_STARTUP_RECEIVER
    }

    enum class Pref {
        uuid,
        SHARED_PREFERENCE_CATEGORY_BG_INDEX
    }

    enum class FragmentArgsKey {
        CONTENTLAYOUT_RES,
        CONTENTBG_RES,
        IS_FULLSCREEN
    }
}
