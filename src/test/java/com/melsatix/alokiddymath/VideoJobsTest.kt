package com.melsatix.alokiddymath

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.unitdetails.activity.ListSuggestVideoActivity
import com.melsatix.alokiddymath.unitdetails.activity.VideoActivity
import com.melsatix.alokiddymath.unitdetails.activity.VideoRelatedActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.noties.jlatexmath.JLatexMathInitProvider

@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {
    /**
     * Controllers of the screens opened through open, in opening order; a test that ends a screen
     * itself removes its entry first, so tearDown does not end it a second time.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        freshApp()
        // Sets up JLatexMathInitProvider under this authority before any screen is built, so it
        // exists by the time a screen renders formulas.
        Robolectric.setupContentProvider(JLatexMathInitProvider::class.java, "com.melsatix.alokiddymath.jlatexmathinitprovider")
    }

    // the video screens run a timer and a player: end them as the system would
    @After
    fun tearDown() = screens.forEach { it.pause().stop().destroy() }

    /**
     * Like TestSupport's launch(Intent), but it records the controller, so the screen is torn down
     * after the test.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent)
            .also { screens.add(it) }.setup().get()

    /**
     * Reaches a VideoActivity the way a user would: unit 101, its second tab, then the first video
     * card. The click only records an intent, which open then builds.
     */
    private fun lesson(): VideoActivity {
        val unit = unit(101)
        unit.findViewById<RecyclerView>(R.id.rcvTab).itemAt(1).performClick()
        // Lets the tab switch run, so the video list is laid out before itemAt looks for its first
        // item.
        advance(100)
        unit.findViewById<RecyclerView>(R.id.rcvListVideo).itemAt(0).findViewById<View>(R.id.mcvVideo).performClick()
        return open(nextStarted(unit)!!)
    }

    private fun questionShown(activity: Activity): String {
        // The panel shows only once playback reaches a question, so this polls for up to
        // idleUntil's 10 s default.
        idleUntil { activity.findViewById<View>(R.id.lnQuestion).visibility == View.VISIBLE }
        return activity.findViewById<TextView>(R.id.tvQuestion).text.toString()
    }

    private fun suggestVideos() = ApiUtils.getAPIService().getDetailsByUnitId("t", 101).blockingFirst()
        .details!![0].listTasks!![0].suggestVideos

    /** The second of a wrong answer's suggested videos, opened as the exercise opens it. */
    private fun suggested(): VideoRelatedActivity = open(
        Intent(RuntimeEnvironment.getApplication(), VideoRelatedActivity::class.java).putExtra("INTENT_BUNDLE_EXTRA", Bundle().apply {
            putSerializable("INTENT_RELATED_VIDEOS", suggestVideos())
            // Position 1 opens the second video of the list.
            putInt("INTENT_POSITION", 1)
        })
    )

    /** Picks answer [position] and checks it; answers whether it was marked right. */
    private fun answer(activity: Activity, position: Int): Boolean {
        activity.findViewById<RecyclerView>(R.id.rcvAnswers).itemAt(position).performClick()
        activity.findViewById<View>(R.id.btnCheck).performClick()
        // Fetches the item view again after the check. Right means the status icon is visible and
        // was drawn from ic_tick; a hidden icon or any other drawable counts as wrong.
        val status = activity.findViewById<RecyclerView>(R.id.rcvAnswers).itemAt(position).findViewById<ImageView>(R.id.imgStatus)
        val marked = status.visibility == View.VISIBLE && shadowOf(status.drawable).createdFromResId == R.mipmap.ic_tick
        // Lets 2 s pass, so whatever the screen posts after a check runs before the caller's next
        // step.
        advance(2000)
        return marked
    }

    @Test
    fun aLessonStopsForItsQuestionsInOrderThenPlaysOnAndEndsWithTheSuggestedVideos() {
        val activity = lesson()
        assertEquals("Có mấy ngôi sao?", questionShown(activity))
        assertTrue(answer(activity, 0))
        assertEquals("Có mấy bông hoa?", questionShown(activity))
        assertTrue(answer(activity, 0))
        // After the second question nothing is left to ask, so the panel is gone and playback goes
        // on.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lnQuestion).visibility)
        assertTrue(activity.player!!.playWhenReady)

        // Calls the player listener directly with STATE_ENDED instead of playing the video to its
        // end.
        activity.onPlayerStateChanged(false, Player.STATE_ENDED)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.frRelatedVideos).visibility)
        activity.findViewById<RecyclerView>(R.id.rcvRelatedVideos).itemAt(1).performClick()
        val intent = nextStarted(activity)
        assertEquals(VideoRelatedActivity::class.java.name, className(intent))
        assertEquals(1, bundleOf(intent).getInt("INTENT_POSITION"))
    }

    @Test
    fun aFreeVideoOfALockedUnitOffersThePromotionAtHalf() {
        val activity = lesson()
        // A 10 s duration puts the halfway mark at 5 s: 4 s must not open the popup, and 6 s must.
        activity.videoDuration = 10_000
        activity.player!!.seekTo(4_000)
        advance(300)
        assertTrue(!activity.isPopupShowing)
        activity.player!!.seekTo(6_000)
        idleUntil { activity.isPopupShowing }
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        dialog.findViewById<EditText>(R.id.edtFullName).setText("Trần Thị Hoa")
        dialog.findViewById<EditText>(R.id.edtPhoneNumber).setText("0987654321")
        dialog.findViewById<EditText>(R.id.edtAddress).setText("Đà Nẵng")
        val sent = StandIn.server.promotions.size
        dialog.findViewById<View>(R.id.btnSend).performClick()
        // The dialog closes only after the answer comes back on an io thread, so this polls for
        // it.
        idleUntil { !dialog.isShowing }
        assertEquals(sent + 1, StandIn.server.promotions.size)
    }

    @Test
    fun suggestedVideosOpenAtTheTappedOneAskWithTextAnswersAndListTheOthersAtTheEnd() {
        val list = open<ListSuggestVideoActivity>(
            Intent(RuntimeEnvironment.getApplication(), ListSuggestVideoActivity::class.java)
                .putExtra("INTENT_BUNDLE_EXTRA", Bundle().apply { putSerializable("INTENT_SUGGEST_VIDEOS", suggestVideos()) })
        )
        list.findViewById<RecyclerView>(R.id.rcvListVideo).itemAt(1).performClick()
        val video = open<VideoRelatedActivity>(nextStarted(list)!!)
        // the synthetic exo_play is the player's own play button
        assertTrue(isInside(video.findViewById(R.id.exo_play), video.findViewById(R.id.videoView)))
        assertEquals("2 + 3 bằng mấy?", questionShown(video))
        // Answer 1 of this question is expected to be marked wrong.
        assertTrue(!answer(video, 1))

        video.onPlayerStateChanged(false, Player.STATE_ENDED)
        video.findViewById<RecyclerView>(R.id.rcvRelatedVideos).itemAt(0).performClick()
        // Tapping the first related video starts it at position 0, and the current screen finishes
        // instead of staying under it.
        assertEquals(0, bundleOf(nextStarted(video)).getInt("INTENT_POSITION"))
        assertTrue(video.isFinishing)
    }

    @Test
    fun aSuggestedVideoHoldsItsQuestionAfterAPauseAndLeavesNoTimerOnceReplayedAndClosed() {
        // Timer threads are found by their name, CurrentTime; the snapshot taken before lets the
        // test wait only on threads started during this test.
        fun timers() = Thread.getAllStackTraces().keys.filter { it.name == "CurrentTime" }.toSet()
        val before = timers()
        val video = suggested()
        questionShown(video)
        // Pauses and resumes the screen while the question is showing.
        screens.last().pause().resume()
        // no skipping past a question on screen
        video.player!!.seekTo(5_000)
        advance(100)
        // The seek to 5 s is held back while a question is on screen, so the position stays below
        // it.
        assertTrue(video.player!!.currentPosition < 5_000)

        video.findViewById<View>(R.id.imgReplay).performClick()
        val ours = timers() - before
        // Removes the screen from screens before ending it here, so tearDown does not end it a
        // second time.
        screens.removeAt(screens.lastIndex).pause().stop().destroy()
        // Passes once every timer thread this test started has ended.
        idleUntil { ours.none { it.isAlive } }
    }

    /**
     * Walks up the parent chain; a null view, or a parent that is not a View, answers false.
     */
    private fun isInside(view: View?, parent: View): Boolean =
        view != null && (view == parent || isInside(view.parent as? View, parent))
}
