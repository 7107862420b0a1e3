package com.melsatix.alokiddymath

import android.app.Activity
import android.content.Intent
import com.melsatix.alokiddymath.home.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.noties.jlatexmath.JLatexMathInitProvider

/**
 * Starts the program in its host here, Robolectric, against the API stand-in: launches the launcher
 * activity as a device would, then each activity the app starts, printing every screen it reaches,
 * and ends at the first screen that waits for the user. Not part of the test run (README: start).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun run() {
        freshApp()
        // The LaTeX provider is set up under its authority before any screen renders math.
        Robolectric.setupContentProvider(JLatexMathInitProvider::class.java, "com.melsatix.alokiddymath.jlatexmathinitprovider")
        var screen: Activity = launch(SplashActivity::class.java)
        while (true) {
            println("== ${screen.javaClass.simpleName}: ${visibleTexts(screen)}")
            var next: Intent? = null
            try {
                // idleUntil throws when no screen starts in time. That is how the walk stops at a
                // screen waiting for input.
                idleUntil(6000) { nextStarted(screen).also { next = it } != null }
            } catch (waiting: AssertionError) {
                break
            }
            // Only the latest started intent is followed, so screens already left are not
            // revisited.
            screen = launch(next!!)
        }
        println("== ${screen.javaClass.simpleName} waits for the user")
    }
}
