/*
 * Routes the launch without showing a layout of its own. It first makes sure a random UUID exists
 * in the default preferences. When the startup receiver started it, it refreshes push
 * notifications; otherwise it opens the group or the category screen, as the setting chooses. It
 * finishes in both cases.
 */
package jp.velrilio.mizutamatodo

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager

import androidx.appcompat.app.AppCompatActivity

import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.util.PushNotificationUtil

import java.util.UUID

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // uuidの生成
        PreferenceManager.getDefaultSharedPreferences(this).also {
            // The ID is generated only when none is stored, so it stays the same across launches.
            if (it.getString(Config.Pref.uuid.name, null) == null) {
                it.edit().putString(Config.Pref.uuid.name, UUID.randomUUID().toString()).apply()
            }
        }

        when (intent.getBooleanExtra(Config.IntentKey.IS_FROM_STARTUP_RECEIVER.name, false)) {
            true -> {
                // プッシュ通知の更新
                PushNotificationUtil(this).also {
                    it.update()
                }

            }

            else -> {

                // 設定に応じてグループ画面またはカテゴリー画面を起動
                Intent(
                    this,
                    when (Director.isGroupFirstScreen()) {
                        true -> GroupActivity::class.java
                        false -> CategoryActivity::class.java
                    }
                ).also {
                    // This activity finishes right after, so the launched screen becomes the
                    // visible one.
                    startActivityForResult(it, 0)
                }
            }
        }
        finish()
    }

}
