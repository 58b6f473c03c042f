/*
 * Walks the launch chain under Robolectric. The test builds an activity, lets the main looper run
 * and, if the activity finished after starting another, follows that intent; the first activity
 * that stays alive is the screen captured. texts gathers visible text views depth-first, using the
 * hint when the text is empty. The decor view is then drawn into a bitmap and saved as a PNG.
 */
package com.belvetec.ang

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as README says: the stub panel, then the launcher activity of the manifest (and
 * the screen it leads to), and writes the texts that the first screen shows and a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // Reading testPanel starts the stub panel and sets its address before any activity is
        // built.
        println("stub panel at ${testPanel.base}")
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        do {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            Thread.sleep(1000)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // The loop ends when no activity was started, or when the built one is not finishing.
            intent = shadowOf(activity).nextStartedActivity ?: break
        } while (activity.isFinishing)

        val root = activity.window.decorView
        println("first screen: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/first-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf((view.text.ifEmpty { view.hint ?: "" }).toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
