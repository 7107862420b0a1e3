/*
 * A runnable that reads the player position in whole seconds and collects the questions whose
 * timeStart matches that second, sorted by sortOrder. When that list is non-empty, not yet shown
 * and its first question is unanswered, it shows the question panel, pauses playback and passes
 * the list to initData. The activity's isDisplayed flag stops the same questions from being shown
 * again.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.view.View
import android.widget.LinearLayout
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.unitdetails.model.Question
import kotlin.math.roundToInt

internal class VideoRelatedActivityQuestionChecker(private val activity: VideoRelatedActivity) : Runnable {

    override fun run() {
        activity.currentTime = activity.player?.currentPosition
        activity.currentTime?.let {
            // Milliseconds are rounded to the nearest second, with ties going up: 12,499 ms gives
            // 12 and 12,500 ms gives 13.
            val time = (it.toDouble() / 1000).roundToInt()

            // The list is replaced on every run and becomes empty when there are no questions or
            // none match.
            activity.listCurrentQuestion = activity.questions?.filter { it.timeStart == time }
                ?.sortedBy { it.sortOrder }?.toMutableList() ?: arrayListOf()

            // Pause playback and show the questions scheduled for the current second, once
            activity.listCurrentQuestion.let {
                // Only the first question's isAnswered is checked.
                if (it.isNotEmpty() && !activity.isDisplayed && !it[0].isAnswered) {
                    activity.isDisplayed = true
                    activity.findViewById<LinearLayout>(R.id.lnQuestion).visibility =
                        View.VISIBLE
                    activity.player?.pause()
                    activity.initData(activity.listCurrentQuestion)
                }
            }
        }
    }
}
