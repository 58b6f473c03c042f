/*
 * Robolectric tests of RoutingSettingsActivity's three tabs inside a ViewPager2. Each tab's rule
 * text must survive destroying the activity and opening it again, and the up arrow must close the
 * screen.
 */
package com.belvetec.ang.ui

import android.view.View
import android.widget.EditText
import com.belvetec.ang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RoutingSettingsActivityTest {

    private fun openOnTab(position: Int) = Robolectric.buildActivity(RoutingSettingsActivity::class.java).setup().also {
        // Passing false skips the smooth scroll, and idling the main looper lets the page's
        // fragment be created before it is looked up.
        it.get().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager).setCurrentItem(position, false)
        ShadowLooper.idleMainLooper()
    }

    private fun shownRuleText(activity: RoutingSettingsActivity, position: Int): EditText =
        activity.supportFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById(R.id.et_routing_content)

    @Test
    fun eachTabKeepsItsRuleText() {
        val controller = openOnTab(1)
        val tabs = controller.get().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout)
        assertEquals(listOf("Proxy", "Direct", "Block"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        shownRuleText(controller.get(), 1).setText("domain:example.org")
        // No save control is used, so the text must be kept by these lifecycle steps alone.
        controller.pause().stop().destroy()

        val again = openOnTab(1).get()
        assertEquals("domain:example.org", shownRuleText(again, 1).text.toString())
        assertEquals("", shownRuleText(again, 0).text.toString())
    }

    @Test
    fun upArrowClosesTheScreen() {
        val activity = openOnTab(0).get()
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }
}
