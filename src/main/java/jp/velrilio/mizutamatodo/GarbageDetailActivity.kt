package jp.velrilio.mizutamatodo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solvalia.mizutamatodo.data.Config.IntentKey
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.PushNotificationUtil

import org.jetbrains.anko.alert

/**
 * ごみ箱詳細画面を制御するActivity。
 * ごみ箱内アイテムの復元と、物理削除の処理を行う。
 *
 */
class GarbageDetailActivity : AppCompatActivity() {

    /**
     * 画面の初期化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_garbage_detail)

        // カテゴリ名の表示
        val categoryTv  = findViewById(R.id.categoryNameText) as TextView
        categoryTv.setText(intent.getStringExtra(IntentKey.CATEGORY_NAME.name))
        //カテゴリの色表示
        categoryTv.setBackgroundColor((intent.getIntExtra(IntentKey.COLOR.name, 0)))

        // ごみ名称表示
        val todoNameTv  = findViewById(R.id.todoNameText) as TextView
        todoNameTv.setText(intent.getStringExtra(IntentKey.TODO_NAME.name))

        // 取り出しボタンの表示
        val recoverBtn = findViewById(R.id.restoreBtn) as Button
        recoverBtn.setOnClickListener(View.OnClickListener {
            // The flag is set before any work and is never cleared on this path, so further taps
            // on either button are ignored until the activity closes.
            if (!isClicked) {
                isClicked = true
                // インテントで受け取ったTODOのID
                val todoId = intent.getIntExtra(IntentKey.TODO_ID.name, -1)
                // インテントで受け取ったCategory ID
                val categoryId = intent.getIntExtra(IntentKey.CATEGORY_ID.name, -1)

                // データの更新
                sqliteUtil.recoverGarbage(todoId, categoryId)
                // 通知を更新
                PushNotificationUtil(this).update()

                // カテゴリ再表示の通知
                val refreshIntent = Intent()
                refreshIntent.action = IntentKey.REFRESH_CATEGORY.name
                // The broadcast stays inside this app, and any receiver registered for the
                // REFRESH_CATEGORY action is told to reload.
                LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent)
                alert(getString(R.string.recover_alertmsg)) {
                    positiveButton(android.R.string.ok) {
                        // The received intent is returned as the result data, so the caller gets
                        // the same extras back.
                        setResult(Activity.RESULT_OK, intent)
                        finish()

                    }
                }.show()
            }
        })

        // 物理削除ボタンの表示
        val deleteBtn = findViewById(R.id.deleteBtn) as Button
        deleteBtn.setOnClickListener(View.OnClickListener {
            if (!isClicked) {
                isClicked = true

                alert(getString(R.string.physical_delete_alertmsg)) {
                    // Cancel, Back or a tap outside clears the flag so either button works again.
                    // Yes leaves it set until finish.
                    negativeButton(android.R.string.cancel) {
                        // 押下不可を解除
                        isClicked = false
                    }
                    onCancelled { isClicked = false }
                    positiveButton(android.R.string.yes) {
                        // 物理削除の実行
                        execPhysicalDelete()
                    }
                }.show()
            }
        })
    }

    /**
     * 物理削除の実行処理
     */
    fun execPhysicalDelete() {
        // 指定のTODOを削除
        // インテントで受け取ったTODOのID
        val todoId = intent.getIntExtra(IntentKey.TODO_ID.name, -1)
        // インテントで受け取ったCategory ID
        val categoryId = intent.getIntExtra(IntentKey.CATEGORY_ID.name, -1)
        // The ids are read the same way as for restore, with -1 when absent, and the record is
        // removed before the confirmation dialog is shown.
        sqliteUtil.phyisicalDeleteTodo(todoId, categoryId)

        alert(getString(R.string.deleted_alertmsg)) {
            // Only OK finishes the activity, and isClicked stays true until then, so both buttons
            // remain inert.
            positiveButton(android.R.string.ok) {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }.show()
    }
    /**
     * データ永続化の制御用クラス
     */
    var sqliteUtil  = SQLiteUtil(this)

    /**
     *  ダブルクリック防止用のフラグ
     */
    var isClicked = false
}
