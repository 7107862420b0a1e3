package com.melsatix.alokiddymath

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.unitdetails.activity.ExerciseDetailsActivity
import com.melsatix.alokiddymath.unitdetails.activity.GameActivity
import com.melsatix.alokiddymath.unitdetails.activity.ListSuggestVideoActivity
import com.melsatix.alokiddymath.unitdetails.activity.VideoRelatedActivity
import com.melsatix.alokiddymath.unitdetails.model.SuggestVideo
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.noties.jlatexmath.JLatexMathInitProvider

@RunWith(RobolectricTestRunner::class)
class ExerciseGameJobsTest {
    @Before
    fun setUp() {
        freshApp()
        Robolectric.setupContentProvider(JLatexMathInitProvider::class.java, "com.melsatix.alokiddymath.jlatexmathinitprovider")
    }

    /** Opens exercise [index] of unit 101 from its exercise tab, as the app does. */
    private fun exercise(index: Int): ExerciseDetailsActivity {
        val unit = unit(101)
        unit.findViewById<RecyclerView>(R.id.rcvListExercise).itemAt(index).findViewById<View>(R.id.lnItem).performClick()
        val exercise = launch(nextStarted(unit)!!) as ExerciseDetailsActivity
        advance(100)
        return exercise
    }

    private fun question(activity: Activity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.rcvQuestions).itemAt(position)

    private fun answer(question: View, position: Int) {
        question.findViewById<RecyclerView>(R.id.rcvAnswers).itemAt(position).performClick()
        advance(100)
        question.findViewById<View>(R.id.btnCheck).performClick()
        advance(100)
    }

    private fun acceptSuggestedVideos() {
        advance(1000)
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.btnOK).performClick()
    }

    @Test
    fun aRightPictureAnswerScoresAPointAndLeavingPostsItForTheMember() {
        val member = loggedInMember("be_lam_bai")
        val activity = exercise(0)
        val point = activity.findViewById<TextView>(R.id.tvPoint)
        assertEquals("Đếm hình", activity.findViewById<TextView>(R.id.tvTitleHeader).text.toString())
        assertEquals("0/2", point.text.toString())
        answer(question(activity, 0), 1)
        assertEquals("1/2", point.text.toString())
        activity.findViewById<RecyclerView>(R.id.rcvOrdinalNumber).itemAt(1).performClick()
        advance(1000)
        answer(question(activity, 1), 2)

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
        answer(question(activity, 0), 1)
        acceptSuggestedVideos()
        val intent = nextStarted(activity)
        assertEquals(VideoRelatedActivity::class.java.name, className(intent))
        assertEquals(0, bundleOf(intent).getInt("INTENT_POSITION"))
    }

    @Test
    fun theExplanationOpensOnceTheQuestionIsChecked() {
        val activity = exercise(0)
        val question = question(activity, 0)
        assertTrue(!question.findViewById<View>(R.id.btnExplain).isEnabled)
        answer(question, 0)
        question.findViewById<View>(R.id.btnExplain).performClick()
        val wvExplain = (ShadowDialog.getLatestDialog() as Dialog).findViewById<WebView>(R.id.wvExplain)
        assertEquals("https://api.learning.example/giai-thich/5101", shadowOf(wvExplain).lastLoadedUrl)
    }

    @Test
    fun aGameOpensInUnityAndItsCloseButtonClosesIt() {
        val unit = unit(101)
        unit.findViewById<RecyclerView>(R.id.rcvTab).itemAt(2).performClick()
        advance(100)
        unit.findViewById<RecyclerView>(R.id.rcvGames).itemAt(0).performClick()
        val intent = nextStarted(unit)
        assertEquals(7001, bundleOf(intent).getInt("INTENT_GAME_ID"))
        val game = launch(intent!!) as GameActivity
        assertEquals("GameManager.LoadGame(7001)", UnityPlayer.sentMessages.last())
        game.findViewById<View>(R.id.imgClose).performClick()
        assertTrue(game.isFinishing)
    }
}
