/*
 * Checks the splash screen. On a first run it stores the version, the category list and the
 * default lock lists, then opens onboarding; on later runs it opens home. A failed request or a
 * missing network shows a dialog whose buttons retry or exit.
 */
package com.melsatix.alokiddymath

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import com.melsatix.alokiddymath.home.activity.HomeActivity
import com.melsatix.alokiddymath.home.activity.SplashActivity
import com.melsatix.alokiddymath.onboarding.activity.OnBoardingActivity
import com.melsatix.alokiddymath.utils.SharePrefUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    @Before
    fun setUp() = freshApp()

    @Test
    fun firstRunStoresTheListsAndOpensOnboarding() {
        val splash = launch(SplashActivity::class.java)
        // peekNextStartedActivity waits for the queued intent without taking it, so nextStarted
        // can still read it.
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(OnBoardingActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        val prefs = SharePrefUtil(splash)
        // The first run stores version "3", 15 categories led by "cate_toan_1=3", and both default
        // lock lists led by "cate_toan_1=1".
        assertEquals("3", prefs.getVersion())
        assertEquals(15, prefs.listData.size)
        assertEquals("cate_toan_1=3", prefs.listData[0])
        assertEquals("cate_toan_1=1", prefs.getListDataLock("LIST_DATA_LOCK_DEFAULT")[0])
        assertEquals("cate_toan_1=1", prefs.getListDataLock("LIST_DATA_LOCK_WHEN_NOT_LOGIN")[0])
    }

    @Test
    fun laterRunsOpenHome() {
        // Clearing the first-open flag before launch sends the splash screen to home.
        SharePrefUtil(RuntimeEnvironment.getApplication()).setFirstOpenApp(false)
        val splash = launch(SplashActivity::class.java)
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun aFailedRequestOffersRetryWhichGoesOnOnceTheServerAnswers() {
        // The port comes from the api.base.url property, so the server can restart on the same
        // address the app calls.
        val port = java.net.URI(System.getProperty("api.base.url")).port
        // While the server is stopped the splash request fails. finally restarts the server even
        // if no dialog appears, so the later tests still have one.
        StandIn.server.stop()
        val splash = try {
            launch(SplashActivity::class.java).also { idleUntil { ShadowDialog.getLatestDialog() != null } }
        } finally {
            StandIn.server.start(port)
        }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(OnBoardingActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun offlineOffersRetryAndExit() {
        val app = RuntimeEnvironment.getApplication()
        // With no active network the dialog shows no_internet_connection. Its negative button
        // finishes the splash screen.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val splash = launch(SplashActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.no_internet_connection), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { splash.isFinishing }
    }
}
