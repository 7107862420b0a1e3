/*
 * Works through unit 101's exercises and games. Answering changes the score, and a wrong answer
 * offers suggested videos that open either a list or a single video. Leaving the screen posts the
 * points for the member, recycled question rows keep their own state, the explanation opens only
 * after checking, and a game loads in Unity. exerciseScreen opens an exercise as a user would: it
 * launches unit 101, clicks the row, and builds the activity from the intent the click queued. It
 * returns the controller so a test can recreate or destroy the screen. answer() picks an answer
 * and then presses check, advancing 100 ms after each click so the posted work runs.
 */
package com.melsatix.alokiddymath

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.unitdetails.activity.ExerciseDetailsActivity
import com.melsatix.alokiddymath.unitdetails.activity.GameActivity
import com.melsatix.alokiddymath.unitdetails.activity.ListSuggestVideoActivity
import com.melsatix.alokiddymath.unitdetails.activity.VideoRelatedActivity
import com.melsatix.alokiddymath.unitdetails.adapter.Type2Adapter
import com.melsatix.alokiddymath.unitdetails.adapter.Type3Adapter
import com.melsatix.alokiddymath.unitdetails.model.Answer
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.unitdetails.model.SuggestVideo
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.noties.jlatexmath.JLatexMathInitProvider

@RunWith(RobolectricTestRunner::class)
class ExerciseGameJobsTest {
    @Before
    fun setUp() {
        freshApp()
        // Registers the JLatexMath content provider under the app's authority before any screen is
        // launched.
        Robolectric.setupContentProvider(JLatexMathInitProvider::class.java, "com.melsatix.alokiddymath.jlatexmathinitprovider")
    }

    /** Opens exercise [index] of unit 101 from its exercise tab, as the app does. */
    private fun exerciseScreen(index: Int): ActivityController<ExerciseDetailsActivity> {
        val unit = unit(101)
        unit.findViewById<RecyclerView>(R.id.rcvListExercise).itemAt(index).findViewById<View>(R.id.lnItem).performClick()
        // setup() runs the activity through create, start and resume, using the intent the
        // exercise row queued.
        val screen = Robolectric.buildActivity(ExerciseDetailsActivity::class.java, nextStarted(unit)).setup()
        advance(100)
        return screen
    }

    private fun exercise(index: Int): ExerciseDetailsActivity = exerciseScreen(index).get()

    private fun question(activity: Activity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.rcvQuestions).itemAt(position)

    private fun answer(question: View, position: Int) {
        question.findViewById<RecyclerView>(R.id.rcvAnswers).itemAt(position).performClick()
        advance(100)
        question.findViewById<View>(R.id.btnCheck).performClick()
        advance(100)
    }

    /**
     * True only when the latest dialog has an OK button. With no dialog shown, the safe call makes
     * it false.
     */
    private fun videosOffered() = ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnOK) != null

    private fun acceptSuggestedVideos() {
        // The video offer is looked for only after a further second of simulated time.
        advance(1000)
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.btnOK).performClick()
    }

    @Test
    fun aRightPictureAnswerScoresAPointAndLeavingPostsItForTheMember() {
        val member = loggedInMember("be_lam_bai")
        val sounds = soundPlayers()
        val activity = exercise(0)
        val point = activity.findViewById<TextView>(R.id.tvPoint)
        assertEquals("Đếm hình", activity.findViewById<TextView>(R.id.tvTitleHeader).text.toString())
        // The score starts at 0 out of 2. Answer 1 on question 0 is right and moves it to "1/2".
        assertEquals("0/2", point.text.toString())
        answer(question(activity, 0), 1)
        assertEquals("1/2", point.text.toString())
        // Tapping ordinal 1 moves to question 1. The second of simulated time lets that move
        // finish before the answer.
        activity.findViewById<RecyclerView>(R.id.rcvOrdinalNumber).itemAt(1).performClick()
        advance(1000)
        answer(question(activity, 1), 2)
        // the wrong answer's videos are declined; each sound ends released
        advance(1000)
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.btnCancel).performClick()
        assertEquals(3, sounds.size)
        assertTrue(sounds.all { released(it) })

        // Leaving the screen posts the score. idleUntil polls the member's profile until the first
        // achievement shows 1 point and unit "1" learned.
        activity.onBackPressed()
        idleUntil {
            val achievement = ApiUtils.getAPIService().getProfile("t", member.id!!).blockingFirst().data!!.achievements!![0]
            achievement.totalPoint == 1 && achievement.unitLearned == "1"
        }
    }

    @Test
    fun aWrongAnswerWithSeveralSuggestedVideosOpensTheirList() {
        val activity = exercise(0)
        activity.findViewById<RecyclerView>(R.id.rcvOrdinalNumber).itemAt(1).performClick()
        advance(1000)
        // Answer 2 on question 1 is wrong, so the score stays "0/2". Its two suggested videos,
        // 8001 and 8002, go to the list screen.
        answer(question(activity, 1), 2)
        assertEquals("0/2", activity.findViewById<TextView>(R.id.tvPoint).text.toString())
        acceptSuggestedVideos()
        val intent = nextStarted(activity)
        assertEquals(ListSuggestVideoActivity::class.java.name, className(intent))
        @Suppress("UNCHECKED_CAST")
        val videos = bundleOf(intent).getSerializable("INTENT_SUGGEST_VIDEOS") as List<SuggestVideo>
        assertEquals(listOf(8001, 8002), videos.map { it.id })
    }

    @Test
    fun aWrongTextAnswerWithOneSuggestedVideoOpensIt() {
        val activity = exercise(1)
        assertEquals("Phép cộng", activity.findViewById<TextView>(R.id.tvTitleHeader).text.toString())
        // In the text exercise, answer 1 on question 0 is wrong and has one suggested video. That
        // video opens directly, at position 0.
        answer(question(activity, 0), 1)
        acceptSuggestedVideos()
        val intent = nextStarted(activity)
        assertEquals(VideoRelatedActivity::class.java.name, className(intent))
        assertEquals(0, bundleOf(intent).getInt("INTENT_POSITION"))
    }

    @Test
    fun noVideosAreOfferedOnceTheScreenIsLeft() {
        // a picture and a text exercise, turned within the second
        for ((index, position) in listOf(0 to 1, 1 to 0)) {
            // Each pair is an exercise index and a question position. The wrong answers used are 2
            // in exercise 0 and 1 in exercise 1, the same as in the two tests above.
            val screen = exerciseScreen(index)
            screen.get().findViewById<RecyclerView>(R.id.rcvOrdinalNumber).itemAt(position).performClick()
            advance(1000)
            answer(question(screen.get(), position), if (index == 0) 2 else 1)
            // The screen is recreated before the delayed offer is due, and after the second passes
            // no offer may appear.
            screen.recreate()
            advance(1000)
            assertFalse(videosOffered())
            // Closing the controller means no screen from this round is still alive in the next.
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun aRecycledQuestionShowsItsOwnAnswersAndCheckButton() {
        val context = RuntimeEnvironment.getApplication()
        // The middle question is the only one with an answer. Binding one holder to rows 0, 1 and
        // 2 in turn checks that row 2 shows none of row 1's state.
        val questions = listOf(Question(), Question().apply { answers = arrayListOf(Answer()) }, Question())
        fun <H : RecyclerView.ViewHolder> recycle(adapter: RecyclerView.Adapter<H>) {
            val holder = adapter.createViewHolder(FrameLayout(context), 0)
            adapter.bindViewHolder(holder, 0)
            adapter.bindViewHolder(holder, 1)
            assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.btnCheck).visibility)
            adapter.bindViewHolder(holder, 2)
            // Question 2 has no answers, so its answers list must have no adapter, not the one
            // left from question 1. The same rule holds for Type2Adapter and Type3Adapter.
            assertNull(holder.itemView.findViewById<RecyclerView>(R.id.rcvAnswers).adapter)
        }
        recycle(Type2Adapter(context, questions))
        recycle(Type3Adapter(context, questions))
    }

    @Test
    fun theExplanationOpensOnceTheQuestionIsChecked() {
        val activity = exercise(0)
        val question = question(activity, 0)
        // The explanation button starts disabled, and answering and checking question 0 enables
        // it.
        assertTrue(!question.findViewById<View>(R.id.btnExplain).isEnabled)
        answer(question, 0)
        question.findViewById<View>(R.id.btnExplain).performClick()
        val wvExplain = (ShadowDialog.getLatestDialog() as Dialog).findViewById<WebView>(R.id.wvExplain)
        // The explanation dialog's WebView must have loaded exactly this URL.
        assertEquals("https://api.learning.example/giai-thich/5101", shadowOf(wvExplain).lastLoadedUrl)
    }

    @Test
    fun aGameOpensInUnityAndItsCloseButtonClosesIt() {
        val unit = unit(101)
        // Tab 2 holds the games list. Clicking game 0 queues GameActivity with game id 7001.
        unit.findViewById<RecyclerView>(R.id.rcvTab).itemAt(2).performClick()
        advance(100)
        unit.findViewById<RecyclerView>(R.id.rcvGames).itemAt(0).performClick()
        val intent = nextStarted(unit)
        assertEquals(7001, bundleOf(intent).getInt("INTENT_GAME_ID"))
        val game = launch(intent!!) as GameActivity
        // sentMessages records what the app sent to Unity, and the last one must load game 7001.
        assertEquals("GameManager.LoadGame(7001)", UnityPlayer.sentMessages.last())
        game.findViewById<View>(R.id.imgClose).performClick()
        assertTrue(game.isFinishing)
    }
}
