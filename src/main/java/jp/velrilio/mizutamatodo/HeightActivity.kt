/*
 * Offers two buttons that each open a separate height screen, and uses isClicked to ignore further
 * taps until this screen is back in the foreground.
 */
package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

class HeightActivity : AppCompatActivity() {

    /**
     * Set by the first tap on either button and cleared in onResume, so a quick double tap
     * launches only one activity.
     */
    var isClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_height)

        findViewById<Button>(R.id.categoryHeightBtn).setOnClickListener {
            if (!isClicked) {
                isClicked = true
                Intent(this, CategoryHeightActivity::class.java).also { startActivity(it) }
            }
        }
        findViewById<Button>(R.id.todoHeightBtn).setOnClickListener {
            if (!isClicked) {
                isClicked = true
                Intent(this, TodoHeightActivity::class.java).also { startActivity(it) }
            }
        }
    }

    /**
     * Runs when the user comes back from either launched screen, which enables the buttons again.
     */
    override fun onResume() {
        super.onResume()
        isClicked = false
    }
}
