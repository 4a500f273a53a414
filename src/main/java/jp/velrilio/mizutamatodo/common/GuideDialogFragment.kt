/*
 * Builds a borderless, transparent dialog from a layout resource passed in the fragment arguments,
 * and can fill the screen and show a background image. The layout may hold two dismiss buttons,
 * and either one calls listener first and then closes the dialog. The fragment is made
 * non-cancelable, so back presses and outside taps do not close it.
 */
package jp.velrilio.mizutamatodo.common

import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import com.solvalia.mizutamatodo.data.Config

import jp.velrilio.mizutamatodo.R

class GuideDialogFragment : DialogFragment() {
    var listener: DismissListener? = null
    interface DismissListener {
        fun onDismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments must be set before the dialog is created; -1 and false are the fallbacks when
        // a key is absent.
        val layout = arguments.getInt(Config.FragmentArgsKey.CONTENTLAYOUT_RES.name, -1)
        val bgRes = arguments.getInt(Config.FragmentArgsKey.CONTENTBG_RES.name, -1)
        val fullscreen = arguments.getBoolean(Config.FragmentArgsKey.IS_FULLSCREEN.name, false)

        val dialog = Dialog(activity, R.style.TransparentDialogFragmentStyle)
        // タイトルなし
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        // XMLファイルをアプリケーションに設定
        dialog.setContentView(layout)
        // 背景画像をセット
        val bgImage = dialog.findViewById<ImageView>(R.id.bgImage)
        // Both views are optional in the layout, so each lookup is null-checked; the same bgRes is
        // also applied to the image button below.
        if (bgImage != null && bgRes != -1) {
            bgImage.setImageResource(bgRes)
        }

        // ダイアログの背景を透過
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // ダイアログのフルスクリーン指定
        if (fullscreen) {
            dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // ダイアログキャンセル時に画面が消えないようにする
        this.setCancelable(false)

        // 画像ボタンのクリックリスナー定義
        val imageBtn = dialog.findViewById<ImageButton>(R.id.dissmissImageBtn)
        if (imageBtn != null) {
            if (bgRes != -1) {
                imageBtn.setImageResource(bgRes)
            }
            imageBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The listener runs before dismiss, so it sees the dialog still showing; with
                    // no listener set, the tap only closes the dialog.
                    if (listener != null) {
                        listener!!.onDismiss()
                    }
                    dialog.dismiss()
                }
            })
        }

        // 標準ボタン
        val dissmissBtn = dialog.findViewById<Button>(R.id.dissmissBtn)
        if (dissmissBtn != null) {
            dissmissBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (listener != null) {
                        listener!!.onDismiss()
                    }
                    dialog.dismiss()
                }
            })
        }

        return dialog
    }
}
