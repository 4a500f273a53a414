/*
 * Builds a support email from a chosen topic and the user's text, then hands it to an app chooser.
 * TopicFragmentDialog reports the topic through onSelectedTopic, which writes it into the topic
 * view that the send handler later reads for the subject. Sending requires non-blank detail text,
 * is guarded against repeat taps by isCliced, and finishes this activity once the chooser starts.
 */
package jp.velrilio.mizutamatodo

import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director

import org.jetbrains.anko.alert

class InquiryActivity : AppCompatActivity(), TopicFragmentDialog.TopicSelectInterface {

    /**
     * Set by the first accepted send tap, so later taps do nothing until onResume clears it.
     */
    var isCliced = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inquiry)

        // 日本語以外の場合、メールの注意書きを表示しない
        if (!Director.isLangJapanese(this)) {
            findViewById<TextView>(R.id.mailwarningText).also {
                it.setText("")
            }
        }

        // トピック選択ダイアログを表示し、選択結果をonSelectedTopicで受け取る
        findViewById<Button>(R.id.topicBtn).setOnClickListener {
            // ダイアログ表示
            TopicFragmentDialog().apply {
                listener = this@InquiryActivity
            }.show(fragmentManager, "")
        }
        findViewById<Button>(R.id.sendBtn).setOnClickListener {
            val supportDetailEditText = findViewById<EditText>(R.id.supportDetailEditText)
            // Because the text is trimmed, input of only spaces or newlines is also rejected with
            // an alert, and nothing is sent.
            if (supportDetailEditText.text.toString().trim() == "") {
                alert(getString(R.string.support_detail)) {
                    positiveButton(android.R.string.ok) {
                        // nothing to do
                    }
                }.show()
                return@setOnClickListener
            }
            // 問い合わせメール送信
            if (!isCliced) {
                isCliced = true

                val appInfo = arrayOf(
                    resources.getString(R.string.app_name),
                    BuildConfig.VERSION_NAME,
                    findViewById<TextView>(R.id.suportTopicText).text
                )
                // The subject is the app name, version and topic, so an app named App at version
                // 1.2 with topic Bug gives App(v.1.2):[Bug].
                val title = String.format("%s(v.%s):[%s]", *appInfo)

                val androidVersion = Build.VERSION.RELEASE
                // Reads the ID that MainActivity stores in the default preferences.
                val uuid = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(Config.Pref.uuid.name, null)
                val systemInfo = arrayOf(
                    Build.BRAND + " " + Build.MODEL,
                    androidVersion,
                    resources.getString(R.string.app_name),
                    BuildConfig.VERSION_NAME,
                    uuid
                )
                val optionInfo = arrayOf(
                    supportDetailEditText.text,
                    getString(R.string.support_warning),
                    String.format("device: %s\nOS: Android%s\nappName: %s %s\nuuid: %s\n", *systemInfo)
                )
                // Six newlines leave five blank lines between the user's text and the warning and
                // device block that follow.
                val text = String.format("%s\n\n\n\n\n\n%s\n%s", *optionInfo)

                // 問い合わせメール送信
                ShareCompat.IntentBuilder.from(this@InquiryActivity)
                    .setType("message/rfc822")
                    .addEmailTo(Config.SUPPORT_MAIL)
                    .setSubject(title)
                    .setText(text)
                    .setChooserTitle(R.string.sharecompat_message)
                    .startChooser()
                finish()
            }

        }
    }

    /**
     * Called by the dialog with the chosen text, which the send handler reads again when it builds
     * the subject.
     */
    override fun onSelectedTopic(topic: String) {
        findViewById<TextView>(R.id.suportTopicText).also {
            it.text = topic
        }
    }

    override fun onResume() {
        super.onResume()
        isCliced = false
    }
}
