/*
 * Robolectric tests that fill LoginActivity's email and password fields and press its login
 * button. They check what is saved, shown and launched for a correct, a wrong and an empty
 * password, and where the subscription link leads.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.view.View
import com.belvetec.ang.await
import com.belvetec.ang.mmd.AppPreferences
import com.belvetec.ang.testPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import android.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var activity: LoginActivity

    @Before
    fun start() {
        testPanel
        // setup() takes the activity through create, start and resume, until it is visible.
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun login(email: String, password: String) {
        activity.editMail.setText(email)
        activity.editPass.setText(password)
        activity.btnLogin.performClick()
    }

    @Test
    fun rightPasswordIsSavedAndOpensMainActivity() {
        login("user@example.com", "secret")
        // The saved email and code are checked once the dialog shows, before its button is
        // pressed; pressing the button must then start MainActivity.
        await { ShadowAlertDialog.getLatestAlertDialog() != null }

        assertEquals("user@example.com", AppPreferences.email)
        assertEquals("U-1001", AppPreferences.identificationCode)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the click's posted work on the main looper so that the started activity gets
        // recorded.
        ShadowLooper.idleMainLooper()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPasswordShowsThePanelsMessage() {
        login("user@example.com", "wrong")
        // The test waits for the login button to show again, then expects the panel's refusal text
        // as the toast and no login.
        await { activity.btnLogin.visibility == View.VISIBLE }

        assertEquals("ایمیل یا رمز عبور اشتباه است", ShadowToast.getTextOfLatestToast())
        assertFalse(AppPreferences.isLogin)
    }

    @Test
    fun emptyFieldSendsNothing() {
        login("user@example.com", "")

        assertEquals("لطفا فیلد های مورد نظر را پر کنید!", ShadowToast.getTextOfLatestToast())
        // An empty password is rejected before any request is made, so the progress bar never
        // shows.
        assertEquals(View.GONE, activity.progressbar.visibility)
    }

    @Test
    fun subscriptionOpensItsAddress() {
        activity.txtSubscription.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://t.me/example_channel", intent.dataString)
    }
}
