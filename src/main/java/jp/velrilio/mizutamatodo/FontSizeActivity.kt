package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

class FontSizeActivity: AppCompatActivity() {
    /**
     * Set by the first tap on either button, which blocks a second launch from fast repeated taps
     * until this screen resumes.
     */
    var isClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_font_size)

        findViewById<Button>(R.id.categoryFontSizeBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClicked){
                    isClicked = true
                    val intent = Intent(this@FontSizeActivity, CategoryFontSizeActivity::class.java)
                    startActivity(intent)
                }
            }
        })

        findViewById<Button>(R.id.todoFontSizeBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClicked){
                    isClicked = true
                    val intent = Intent(this@FontSizeActivity, TodoFontSizeActivity::class.java)
                    startActivity(intent)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Re-enables both buttons after returning from whichever screen was opened.
        isClicked = false
    }
}
