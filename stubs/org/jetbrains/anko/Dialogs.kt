// Stand-in for Anko's alert dialogs (org.jetbrains.anko, not served by any registry here): only the
// alert builder forms this app calls, shown through android.app.AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder(context: Context) {
    private val dialogBuilder = AlertDialog.Builder(context)

    /**
     * Reading message gives the last text set or empty text, where Anko's getter is a compile
     * error and throws.
     */
    var message: CharSequence = ""
        set(value) {
            field = value
            dialogBuilder.setMessage(value)
        }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        dialogBuilder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        dialogBuilder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        dialogBuilder.setOnCancelListener { dialog -> handler(dialog) }
    }

    fun show(): AlertDialog = dialogBuilder.show()
}

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

fun Context.alert(message: CharSequence, init: AlertBuilder.() -> Unit): AlertBuilder =
        AlertBuilder(this).apply {
            this.message = message
            init()
        }
