package com.solvalia.mizutamatodo.util

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solvalia.mizutamatodo.data.Config

import jp.velrilio.mizutamatodo.R
import jp.velrilio.mizutamatodo.TodoActivity

class AlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val id = intent!!.getIntExtra(
            PushNotificationUtil.INTENT_KEY_NOTIFICATION_ID, 0)
        val title = intent.getStringExtra(
            PushNotificationUtil.INTENT_KEY_NOTIFICATION_TITLE)
        val msg = intent.getStringExtra(
            PushNotificationUtil.INTENT_KEY_NOTIFICATION_MESSAGE)
        val categoryId = intent.getIntExtra(
            PushNotificationUtil.INTENT_KEY_NOTIFICATION_CATEGORY_ID,
            -1
        )
        val todoId = intent.getIntExtra(
            PushNotificationUtil.INTENT_KEY_NOTIFICATION_TODO_ID,
            -1
        )

        // The channel id must match the one setNotificationChannel creates; the defaults flags
        // only take effect below API 26, where channels don't exist.
        val builder = NotificationCompat.Builder(context!!, PushNotificationUtil.CHANNEL_ID)
           .setSmallIcon(R.mipmap.push_small_icon)
           .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
           .setContentTitle(title)
           .setContentText(msg)
           .setAutoCancel(true)
        // ↓以下は拡張通知にしたい場合に指定する
        val bigTextStyle = NotificationCompat.BigTextStyle()
            .setBigContentTitle(title) //-- 展開時はタイトルも省略されずに表示される. (展開時のタイトルを指定しない場合は setContentTitle の内容が表示される)
            .bigText(msg) //-- 展開時は省略されずに表示される.
        builder.setStyle(bigTextStyle)
        val startApp = Intent(context.applicationContext, TodoActivity::class.java)
        startApp.putExtra(Config.IntentKey.CATEGORY_ID.name, categoryId)
        startApp.putExtra(Config.IntentKey.SUMMARY_TOOD_ID.name, todoId)
        startApp.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Using the notification id as request code keeps one tap intent per id, and
        // FLAG_UPDATE_CURRENT overwrites its extras when the same id fires again.
        val contentIntent:PendingIntent = PendingIntent.getActivity(context, id, startApp,
            PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(contentIntent)

        val notificationManager = NotificationManagerCompat.from(context)

        // On API 26+ a notification posted to a channel that doesn't exist is not shown, so the
        // channel is created here first; the sound-name argument is ignored.
        PushNotificationUtil(context).setNotificationChannel("")
        notificationManager.notify(id, builder.build())

        Log.d(">>>>","AlarmBroadcastReceiver::onReceive #${id} :msg=${msg}")
    }
}
