/*
 * Checks under Robolectric that the messaging service posts a notification for an incoming push.
 * One test uses a notification-style message built from gcm.n keys; the other uses a data-only
 * message. The first test also checks the posted title, text and content intent, which must open
 * MainActivity.
 */
package com.belvetec.ang.mmd

import android.app.NotificationManager
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.belvetec.ang.ui.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseNotificationServiceTest {

    @Test
    fun pushMessageIsPostedAndOpensMainActivity() {
        val service = Robolectric.buildService(MyFirebaseNotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            // With gcm.n.e set to 1, RemoteMessage treats the bundle as carrying a notification
            // payload, so getNotification() is not null.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New servers")
            putString("gcm.n.body", "Two servers were added")
        }))

        val context = RuntimeEnvironment.getApplication()
        // single() fails the test unless exactly one notification was posted.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New servers", shadowOf(notification).contentTitle)
        assertEquals("Two servers were added", shadowOf(notification).contentText)
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun dataOnlyPushMessageIsPostedToo() {
        val service = Robolectric.buildService(MyFirebaseNotificationService::class.java).create().get()
        // Without gcm.n keys, getNotification() is null, so the service has to build the
        // notification from the data.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("message", "Servers updated") }))

        val context = RuntimeEnvironment.getApplication()
        assertEquals(1, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
