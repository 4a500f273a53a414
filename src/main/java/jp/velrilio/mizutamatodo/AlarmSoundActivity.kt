/*
 * Lists the sounds in Config.sounds and returns the tapped one to the caller under ALARM_NAME. The
 * toolbar and layout take the colour extra. SoundAdapter owns a mediaPlayer, and onPause stops it
 * so a preview does not keep sounding once this screen loses the foreground.
 */
package jp.velrilio.mizutamatodo

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solvalia.mizutamatodo.data.Config

class AlarmSoundActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_sound)
        val color = intent.getIntExtra(Config.IntentKey.COLOR.name, Color.WHITE)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(color)
        val soundLayout = findViewById<LinearLayout>(R.id.soundLayout)
        soundLayout.setBackgroundColor(color)

        val soundList = findViewById<ListView>(R.id.soundList)
        soundList.setOnItemClickListener { adapterView, view, i, l ->
            val intent = getIntent()
            // The stored name is the toString of the item at the tapped position, not its index.
            intent.putExtra(Config.IntentKey.ALARM_NAME.name, adapterView.getItemAtPosition(i).toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        soundList.adapter = SoundAdapter(this, Config.sounds)
    }

    override fun onPause() {
        super.onPause()
        val soundList = findViewById<ListView>(R.id.soundList)
        val adapter = soundList.adapter as SoundAdapter
        // The null check covers the case where the adapter has no player yet. A player that exists
        // is stopped but not released here.
        if (adapter.mediaPlayer != null) adapter.mediaPlayer!!.stop()
    }
}
