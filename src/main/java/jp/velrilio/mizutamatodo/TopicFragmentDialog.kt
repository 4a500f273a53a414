/*
 * Shows a plain list dialog of four support topics and passes the chosen topic's text to the
 * listener the host sets.
 */
package jp.velrilio.mizutamatodo

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

/*
 * トピック選択用のDialog
 */
class TopicFragmentDialog : DialogFragment(), DialogInterface.OnClickListener{
    var listener: TopicSelectInterface? = null
    var items: Array<String> = arrayOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The array is rebuilt from string resources on each dialog creation, and onClick indexes
        // this same array, so this order defines the positions.
        items = arrayOf(
                getString(R.string.support_topic_detail1),
                getString(R.string.support_topic_detail2),
                getString(R.string.support_topic_detail3),
                getString(R.string.support_topic_detail4))

        val dialog = AlertDialog.Builder(getActivity())
                .setItems(items, this).create()
        return dialog
    }

    override fun onClick(dialog: DialogInterface?, position: Int) {
        // With no listener set, the tap just closes the dialog and the choice is dropped.
        listener?.onSelectedTopic(items[position])
    }


    interface TopicSelectInterface {
        fun onSelectedTopic(topicStr:String)
    }
}
