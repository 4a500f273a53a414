/*
 * Shows a platform date picker preset to today, or to the date given to setDate before the dialog
 * is created, and sends the chosen date to delegate. delegate defaults to this fragment, whose
 * onDateSet does nothing, so a caller must replace it to receive the selection.
 */
package jp.velrilio.mizutamatodo.common

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.DatePicker

import java.util.Calendar

class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var year: Int
    private var month: Int
    private var date: Int

    var delegate: DatePickerDialog.OnDateSetListener = this

    init {
        val c = Calendar.getInstance()
        year = c.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
        month = c.get(Calendar.MONTH)
        date = c.get(Calendar.DATE)
    }

    fun setDate(timeInMillis:Long) {
        val c = Calendar.getInstance()
        c.timeInMillis = timeInMillis
        year = c.get(Calendar.YEAR)
        month = c.get(Calendar.MONTH)
        date = c.get(Calendar.DATE)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DatePickerDialog(activity, delegate, year, month, date)
    }
}
