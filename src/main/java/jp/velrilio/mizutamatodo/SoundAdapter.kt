/*
 * Lists sound names to choose from, showing each entry's text from the string resource of the same
 * name and giving each row a button that plays the raw resource of that name. All rows share one
 * MediaPlayer and the playingSoundName field, so at most one sound plays at a time. A tap stops
 * whatever is playing, then starts the tapped sound unless that sound was the one playing. When
 * playback completes, the player is released and the name cleared, so the same row can be started
 * again.
 */
package jp.velrilio.mizutamatodo

import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.TextView

class SoundAdapter(
    val context: Context,
    val itemList: List<String>
) : BaseAdapter() {
    val layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mediaPlayer: MediaPlayer? = null
    var playingSoundName = ""

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getItem(position: Int): String {
        return itemList[position]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // Rows are recycled, so the click listener below is replaced on each bind and captures the
        // current position.
        val rowView = convertView ?: layoutInflater.inflate(R.layout.sound_list_layout, parent, false)
        rowView.findViewById<TextView>(R.id.soundNameText).text =
            context.getString(context.resources.getIdentifier(itemList[position], "string", context.packageName))

        val playSoundBtn = rowView.findViewById<ImageButton>(R.id.playSoundBtn)
        playSoundBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Any playing sound is stopped and released first. Tapping the playing row again
                // only stops it, while tapping another row switches to that sound.
                mediaPlayer?.stop()
                mediaPlayer?.release()
                mediaPlayer = null
                if (playingSoundName != itemList[position]) {
                    // Start playing audio.
                    playingSoundName = itemList[position]

                    val soundId = context.resources.getIdentifier(itemList[position], "raw", context.packageName)

                    mediaPlayer = MediaPlayer.create(context, soundId)
                    mediaPlayer?.start()

                    mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(player: MediaPlayer?) {
                            // Clears both fields, so the next tap on this row starts the sound
                            // again instead of being taken as a stop.
                            playingSoundName = ""
                            player?.release()
                            mediaPlayer = null
                        }
                    })
                } else {
                    playingSoundName = ""
                }
            }
        })
        return rowView
    }
}
