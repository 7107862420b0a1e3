package com.melsatix.alokiddymath

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apistub.ApiStubServer
import com.melsatix.alokiddymath.home.model.UserInfo
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The API stand-in, started once per test JVM (ApiWorker keeps its Retrofit for the whole process). */
object StandIn {
    val server: ApiStubServer by lazy {
        ApiStubServer(File("stubs/content.json")).also {
            // Port 0 lets the system pick a free port. The property records the real one, which
            // StartJobTest reads to restart on the same port.
            System.setProperty("api.base.url", "http://127.0.0.1:${it.start(0)}/")
        }
    }
}

/** Starts the stand-in and gives the test a new process-wide bus: no screen or sticky event of an earlier test. */
fun freshApp() {
    // Reading the lazy value is what starts the server the first time.
    StandIn.server
    // EventBus.getDefault builds a new bus when this static field is null.
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper until [done] holds: network answers arrive on io threads. */
fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idling runs the callbacks that background threads posted before done is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The assertion fails the test once timeoutMs has passed without done holding.
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/**
 * The bundle goes under "INTENT_BUNDLE_EXTRA", the same key bundleOf reads. setup runs create,
 * start and resume.
 */
fun <T : Activity> launch(cls: Class<T>, bundle: Bundle? = null): T =
    Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("INTENT_BUNDLE_EXTRA", bundle))
        .setup().get()

/** Launches the activity that [intent] names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/**
 * Takes the intent off the activity's started list, so each start is seen once. Gives null when
 * nothing was started.
 */
fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

fun bundleOf(intent: Intent?): Bundle = intent!!.getBundleExtra("INTENT_BUNDLE_EXTRA")!!

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** The texts a person sees on the screen. */
fun visibleTexts(view: View): List<String> = when {
    // isShown is false when the view or any ancestor is hidden, so hidden subtrees give nothing.
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun visibleTexts(activity: Activity) = visibleTexts(activity.window.decorView)

/** Registers a member on the stand-in and logs the app in as that member. */
fun loggedInMember(userName: String, password: String = "secret1"): UserInfo {
    val data = ApiUtils.getAPIService()
        .register("t", "$userName@mail.vn", "Bé $userName", "0912345678", "", userName, password)
        .blockingFirst().data!!
    val prefs = SharePrefUtil(RuntimeEnvironment.getApplication())
    prefs.saveUserInfo(data.userInfo)
    prefs.setLogged(true)
    prefs.saveListDataLock("LIST_DATA_LOCK", data.listDataLock)
    return data.userInfo!!
}

/** Lets [ms] of main-looper time pass: runs what was posted with a delay. */
fun advance(ms: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
}

/** Every sound lasts 100 ms; answers the players the app creates from now on. */
fun soundPlayers(): List<MediaPlayer> {
    val players = ArrayList<MediaPlayer>()
    // Duration 100 ms and no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    // Only players created after this call are added.
    ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    return players
}

/**
 * END is the state a player reaches after release.
 */
fun released(player: MediaPlayer) = shadowOf(player).state == ShadowMediaPlayer.State.END

fun className(intent: Intent?): String? = intent?.component?.className

/** The view of item [position], once the list has been laid out. */
fun androidx.recyclerview.widget.RecyclerView.itemAt(position: Int): View {
    // advance lets the posted layout run. An item that is not laid out gives null, and the !!
    // throws.
    advance(100)
    return layoutManager!!.findViewByPosition(position)!!
}
