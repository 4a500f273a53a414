/*
 * Formats epoch-millisecond times and alarm repeat settings into display strings.
 * Director.isLangJapanese picks between Japanese and English patterns, while the two
 * resource-driven formatters instead compare a localized format string against one exact form.
 * getAlarmTimeString combines the others, joining repeat labels with epoc2timerString,
 * epoc2timeString or chosenWeeksString according to the repeat type. The methods keep no state and
 * build a new formatter or Calendar on each call, using the default time zone.
 */
package jp.velrilio.mizutamatodo.util

import android.content.Context

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import jp.velrilio.mizutamatodo.R

class DateUtil {

    companion object {
        /**
         * Japanese uses the default locale and 24-hour "H"; otherwise English with "h", which runs
         * 1-12, so 12:30 in the afternoon prints as "12:30 PM".
         */
        fun epoc2timerString(context:Context, epocTime:Long):String{
            val date = Date(epocTime)
            val format = if (Director.isLangJapanese(context)) {
                SimpleDateFormat("yyyy/MM/dd H:mm")
            } else {
                SimpleDateFormat("yyyy/MM/dd h:mm a", Locale.ENGLISH)
            }
            return format.format(date)
        }
        /**
         * Time-only counterpart of epoc2timerString with the same language split: 13:05 prints as
         * "13:05" in Japanese and "1:05 PM" otherwise.
         */
        fun epoc2timeString(context:Context, epocTime:Long):String{
            val date = Date(epocTime)
            val format = if (Director.isLangJapanese(context)){
                SimpleDateFormat("H:mm")
            } else {
                SimpleDateFormat("h:mm a", Locale.ENGLISH)
            }
            return format.format(date)
        }
        /**
         * Builds short weekday labels from a bitmask, testing each Config.DayOfTheWeek rawValue
         * against chosenDayOfTheWeeks from Sunday to Saturday. With the Monday and Friday bits
         * set, the result is the Monday label then the Friday label, joined by "," only when
         * addComma is true; a mask of 0 returns an empty string.
         */
        fun chosenWeeksString(context:Context, chosenDayOfTheWeeks: Int, addComma:Boolean = false):String{
            val listVal = listOf(Config.DayOfTheWeek.Sunday.rawValue,
                Config.DayOfTheWeek.Monday.rawValue,
                Config.DayOfTheWeek.Tuesday.rawValue,
                Config.DayOfTheWeek.Wednesday.rawValue,
                Config.DayOfTheWeek.Thursday.rawValue,
                Config.DayOfTheWeek.Friday.rawValue,
                Config.DayOfTheWeek.Saturday.rawValue)

            // Must stay index-aligned with listVal, since the same i picks both the flag and its
            // label.
            val listStr = listOf(R.string.alarm_short_sunday, R.string.alarm_short_monday, R.string.alarm_short_tuesday,
                R.string.alarm_short_wednesday, R.string.alarm_short_thursday, R.string.alarm_short_friday, R.string.alarm_short_saturday)
            var ret = ""

            var i = 0
            while (i <= listVal.size - 1) {
                // Infix and binds tighter than >, so this reads (flag and mask) > 0.
                if (listVal[i] and chosenDayOfTheWeeks > 0) {
                    // ret stays empty until the first match, so no separator comes before the
                    // first label.
                    if (addComma && ret != "") {
                        ret += ","
                    }
                    ret += context.getString(listStr[i])
                }
                i += 1
            }
            return ret
        }
        /**
         * NON shows date and time; DAILY and MONTHLY put their label before the time in Japanese
         * and after it otherwise; WEEKLY prefixes day labels without commas, so the default mask
         * of 0 leaves a leading space. Other values return " - ".
         */
        fun getAlarmTimeString(context:Context, repeatType: Int, alertTime: Long, chosenDayOfTheWeeks: Int = 0): String {
            if (repeatType == Config.REPEAT_TYPE.NON.rawValue) {
                return epoc2timerString(context, alertTime)
            }else if (repeatType == Config.REPEAT_TYPE.DAILY.rawValue) {
                return if (Director.isLangJapanese(context)) {
                    context.getString(R.string.alarm_repeat_daily) + " " + epoc2timeString(context, alertTime)
                } else {
                    epoc2timeString(context, alertTime) + " " + context.getString(R.string.alarm_repeat_daily)
                }
            }else if (repeatType == Config.REPEAT_TYPE.WEEKLY.rawValue) {
                return chosenWeeksString(context, chosenDayOfTheWeeks) + " " + epoc2timeString(context, alertTime)
            }else if (repeatType == Config.REPEAT_TYPE.MONTHLY.rawValue) {
                return if (Director.isLangJapanese(context)) {
                    context.getString(R.string.alarm_repeat_monthly) + " " + epoc2timeString(context, alertTime)
                } else {
                    epoc2timeString(context, alertTime) + " " + context.getString(R.string.alarm_repeat_monthly)
                }
            }
            return " - "
        }

        /**
         * Only when the localized HHmm_format is exactly "%d:%02d" is the 24-hour hour used; any
         * other format receives the 1-12 hour, the minute and "am" or "pm". At 13:05 the first
         * path gives "13:05", the other passes 1, 5 and "pm".
         */
        fun epoc2HHmmString(context:Context, epocTime:Long):String{
            val cal = Calendar.getInstance() //Calendarインスタンスの取得
            cal.timeInMillis = epocTime//時間をセット
            val hh24 = cal.get(Calendar.HOUR_OF_DAY)//時を取得
            // HOUR runs 0-11, so noon and midnight are shown as 12.
            val hh = cal.get(Calendar.HOUR).let { if (it == 0) 12 else it }//時を取得
            val mm = cal.get(Calendar.MINUTE)//分を取得

            val format = context.resources.getString(R.string.HHmm_format)
            return if (format == "%d:%02d"){
                String.format(format, hh24, mm)
            }else{
                if (cal.get(Calendar.AM_PM) == Calendar.AM) {
                    String.format(format, hh, mm, "am")
                }else{
                    String.format(format, hh, mm, "pm")
                }
            }
        }

        fun epoc2YYYYMMDDString(context:Context, epocTime:Long):String{
            val cal = Calendar.getInstance() //Calendarインスタンスの取得
            cal.timeInMillis = epocTime//時間をセット
            val y = cal.get(Calendar.YEAR)//年を取得
            // Calendar.MONTH is zero-based, so a MONTH of 2 becomes m = 3.
            val m = cal.get(Calendar.MONTH) +1//月を取得
            val d = cal.get(Calendar.DAY_OF_MONTH)//日を取得


            val format = context.resources.getString(R.string.yyyymmdd_format)
            // Only this exact pattern gets year, month, day; every other format is fed month, day,
            // year, so a translation must order its placeholders that way.
            return if (format == "%d年%d月%d日"){
                String.format(format, y, m, d)
            }else{
                String.format(format, m, d, y)
            }
        }

        /**
         * Same branches and NON fallback as repeatType below.
         */
        fun repeatString(context:Context, repeatType: Int):String{
            return if (repeatType == Config.REPEAT_TYPE.NON.rawValue){
                context.getString(R.string.alarm_repeat_non)
            }else if (repeatType == Config.REPEAT_TYPE.DAILY.rawValue){
                context.getString(R.string.alarm_repeat_daily)
            }else if (repeatType == Config.REPEAT_TYPE.WEEKLY.rawValue){
                context.getString(R.string.alarm_repeat_weekly)
            }else if (repeatType == Config.REPEAT_TYPE.MONTHLY.rawValue){
                context.getString(R.string.alarm_repeat_monthly)
            }else{
                context.getString(R.string.alarm_repeat_non)
            }
        }
        /**
         * Any value other than the four repeat types gets the same label as NON.
         */
        fun repeatType(context:Context, repeatType: Int):String{
            return when(repeatType){
                Config.REPEAT_TYPE.NON.rawValue-> context.getString(R.string.alarm_repeat_non)
                Config.REPEAT_TYPE.DAILY.rawValue-> context.getString(R.string.alarm_repeat_daily)
                Config.REPEAT_TYPE.WEEKLY.rawValue-> context.getString(R.string.alarm_repeat_weekly)
                Config.REPEAT_TYPE.MONTHLY.rawValue-> context.getString(R.string.alarm_repeat_monthly)
                else -> context.getString(R.string.alarm_repeat_non)
            }
        }

        /**
         * Takes a 1-based month; 0, 13 or any other value outside 1 to 12 returns "".
         */
        fun getEnglishMonth(month:Int):String{
            return when(month){
                1-> "Jan"
                2-> "Feb"
                3-> "Mar"
                4-> "Apr"
                5-> "May"
                6-> "Jun"
                7-> "Jul"
                8-> "Aug"
                9-> "Sep"
                10-> "Oct"
                11-> "Nov"
                12-> "Dec"
                else->""
            }
        }
    }


}
