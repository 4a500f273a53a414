/*
 * Gathers stateless helpers that each read what they need from the Context they are given: the
 * clock, display density and size, the vibrator and the input method service.
 */
package jp.velrilio.mizutamatodo.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Size
import android.view.inputmethod.InputMethodManager

object CommonUtil {
    private const val TAP_VIBRATION_MILLIS = 10L

    // Epoch milliseconds, the form in which the database stores times.
    fun currentTime(): Long {
        return System.currentTimeMillis()
    }

    // Both conversions round to the nearest whole pixel or dp.
    fun dp2px(context: Context, dp: Int): Int {
        // Adding 0.5 before truncating rounds half up for positive values. With density 2.75, 10
        // dp gives 27.5 + 0.5 = 28 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun px2dp(context: Context, px: Int): Int {
        // The reverse of dp2px: with density 2.75, 28 px gives 10.18 + 0.5, which truncates to 10
        // dp.
        return (px / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    // The display size in pixels, in the current orientation.
    fun getScreenSize(context: Context): Size {
        val metrics = context.resources.displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    // A short buzz as feedback for a tap. Needs the VIBRATE permission.
    @Suppress("DEPRECATION")
    fun tapVivrate(context: Context) {
        // A missing or non-Vibrator service, or a device with no vibrator, returns silently.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) {
            return
        }
        // VibrationEffect exists from API 26; older devices use the deprecated milliseconds
        // overload with the same length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(TAP_VIBRATION_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(TAP_VIBRATION_MILLIS)
        }
    }

    // Toggles the soft keyboard: shows it when hidden, hides it when shown.
    @Suppress("DEPRECATION")
    fun showKeyboard(context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
