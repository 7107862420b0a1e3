/*
 * Each run copies the player position into VideoActivity.currentTime, then makes two checks. It
 * shows the questions timed to the current whole second, pausing playback, unless one is already
 * displayed. For a free video of a locked unit, it opens the promotion dialog once half the video
 * has played. The isDisplayed and isPopupShowing flags stop each check from firing again while
 * they are set.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.view.View
import android.widget.LinearLayout
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IRegisterPromotionListener
import com.melsatix.alokiddymath.utils.DialogUtils
import kotlin.math.roundToInt

internal class VideoActivityQuestionChecker(private val videoActivity: VideoActivity) : Runnable {
    override fun run() {
        videoActivity.currentTime = videoActivity.player?.currentPosition?.toLong()
        val currentTime = videoActivity.currentTime
        if (!videoActivity.questions.isNullOrEmpty()) {
            if (currentTime != null) {
                // Rounds milliseconds to the nearest second: 12499 gives 12 and 12500 gives 13.
                val second = (currentTime.toDouble() / 1000).roundToInt()
                videoActivity.listCurrentQuestion = videoActivity.questions?.filter { it.timeStart == second }?.sortedBy { it.sortOrder }
                if (!videoActivity.listCurrentQuestion.isNullOrEmpty() && !videoActivity.isDisplayed) {
                    // Only the first question of the sorted group decides whether the group is
                    // shown.
                    if (!videoActivity.listCurrentQuestion!![0].isAnswered) {
                        videoActivity.isDisplayed = true
                        videoActivity.findViewById<LinearLayout>(R.id.lnQuestion).visibility = View.VISIBLE
                        videoActivity.player?.pause()
                        videoActivity.initData(videoActivity.listCurrentQuestion!!)
                    }
                }
            }
        }
        // A free video of a locked unit offers the promotion once half of it has been played
        if (videoActivity.isLock && videoActivity.isFree == 1) {
            val duration = videoActivity.videoDuration
            if (duration != 0L && !videoActivity.isPopupShowing) {
                val halfOfTheVideo = duration / 2
                // Remaining time is compared with half the duration: 120000 ms total at 60000 ms
                // played gives 60000 ≤ 60000, so the dialog opens.
                val time = duration - (videoActivity.currentTime ?: 0L)
                if (time <= halfOfTheVideo) {
                    videoActivity.isPopupShowing = true
                    videoActivity.player?.pause()
                    videoActivity.dialogPromotion = DialogUtils.showRegisterPromotionDialog(videoActivity,
                            object : IRegisterPromotionListener {
                                override fun onClick(fullName: String, phoneNumber: String, address: String) {
                                    videoActivity.registerPromotion(fullName, phoneNumber, address)
                                }

                                override fun onCloseDialog() {
                                    // Closing resumes playback; submitting only forwards the
                                    // entered fields.
                                    videoActivity.player?.play()
                                }

                            })
                }
            }
        }
    }
}
