/*
 * Handles Firebase Cloud Messaging events. It logs each refreshed token, and for each incoming
 * message it posts a notification that opens MainActivity when tapped. The title and body come
 * from the message's notification payload, while only the data field "message" is logged. On
 * Android O and later, the "Default" channel is created before notifying, because notifications
 * without a registered channel are not shown there.
 */
package com.belvetec.ang.mmd

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.belvetec.ang.R
import com.belvetec.ang.ui.MainActivity

class MyFirebaseNotificationService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e(TAG, "onNewToken: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d("msg", "onMessageReceived: " + remoteMessage.data["message"])

        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are finished and it
        // comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_IMMUTABLE keeps its contents from
        // being changed by the receiver.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val channelId = "Default"
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(remoteMessage.notification?.title)
            .setContentText(remoteMessage.notification?.body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not duplicate it, so running this for
        // every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //noinspection newapi
            val channel =
                NotificationChannel(channelId, "Default channel", NotificationManager.IMPORTANCE_DEFAULT)
            manager.createNotificationChannel(channel)
        }
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        manager.notify(0, builder.build())
        super.onMessageReceived(remoteMessage)
    }

    companion object {
        private const val TAG = "kk"
    }
}
