/*
 * Plays a lesson video that pauses for questions. onCreate reads the task, lock and free flags
 * from the bundle, and initUI picks a one-row list or a two-column grid for answers by content
 * type. initLesson then starts the player and a timer that posts a VideoActivityQuestionChecker on
 * the UI thread every 100 ms. A shown question goes through initData, the Check button and, two
 * seconds later, nextQuestion, which either shows the next question of the batch or hides the
 * panel and resumes the video. nextQuestion and the hint button read the batch from
 * listCurrentQuestion, which this class never assigns, so it must be set from outside before
 * nextQuestion acts.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.unitdetails.adapter.ListRelatedVideoAdapter
import com.melsatix.alokiddymath.unitdetails.adapter.Type5AnswerAdapter
import com.melsatix.alokiddymath.unitdetails.adapter.Type6AnswerAdapter
import com.melsatix.alokiddymath.unitdetails.model.Answer
import com.melsatix.alokiddymath.unitdetails.model.ListTask
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.ExoPlayerVideoHandler
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_video_related.*
import java.util.Timer
import kotlin.concurrent.timer

// A lesson video: it stops at each question's second, and lists the suggested videos at the end
class VideoActivity : BaseActivity(), Player.Listener, View.OnClickListener {
    /**
     * Plays the guide sound over the related list; it is released before each new sound and on
     * destroy.
     */
    internal var mediaPlayer: MediaPlayer? = null
    /**
     * Taken from ExoPlayerVideoHandler after initializePlayer; this activity listens to it and
     * releases it on replay and on destroy.
     */
    internal var player: SimpleExoPlayer? = null
    /**
     * These fields are internal, so any class in the module, including the checker and listeners
     * handed this activity, can read and change them.
     */
    internal var listTask: ListTask? = null
    internal var questions: List<Question>? = null
    internal var listCurrentQuestion: List<Question>? = null
    internal var currentTime: Long? = 0L
    /**
     * Cleared when the last question of a batch is answered and when playback ends.
     */
    internal var isDisplayed = false
    /**
     * Defaults to true when the bundle has no INTENT_LOCK, just as isFree defaults to 0.
     */
    internal var isLock = true
    internal var isFree = 0
    /**
     * Set only once the player is ready and reports a known duration; it stays 0 until then.
     */
    internal var videoDuration = 0L
    internal var isPopupShowing = false
    internal var dialogPromotion: Dialog? = null

    /**
     * Only one timer runs at a time: initLesson cancels the previous one before starting another,
     * and onDestroy cancels it.
     */
    private var timerTask: Timer? = null
    /**
     * Index into listCurrentQuestion of the question on screen; it is reset to 0 after the last
     * one.
     */
    private var currentPosition = 0
    /**
     * The current question's answers in comparator order; btnCheck needs at least one of them
     * marked isAnswered.
     */
    private var arrAnswer = listOf<Answer>()
    /**
     * initUI creates only one of these two adapters, so calls on the other are skipped through ?.
     */
    private var type5AnswerAdapter: Type5AnswerAdapter? = null
    private var type6AnswerAdapter: Type6AnswerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_related)
        intent.getBundleExtra("INTENT_BUNDLE_EXTRA")?.run {
            // The cast is nullable, so a missing task leaves listTask null and no lesson is
            // started.
            listTask = getSerializable("INTENT_LIST_TASK") as ListTask?
            isFree = getInt("INTENT_FREE", 0)
            isLock = getBoolean("INTENT_LOCK", true)
        }
        initUI()
        if (listTask != null) initLesson()
    }

    private fun initUI() {
        // A null task or any cType other than 6 gets the one-row list for type 5 answers; 6 gets a
        // full-width two-column grid.
        if (listTask?.cType != 6) {
            type5AnswerAdapter = Type5AnswerAdapter(this, arrayListOf())
            rcvAnswers.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            rcvAnswers.adapter = type5AnswerAdapter
        } else {
            rcvAnswers.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
            type6AnswerAdapter = Type6AnswerAdapter(this, arrayListOf())
            rcvAnswers.layoutManager = GridLayoutManager(this, 2)
            rcvAnswers.adapter = type6AnswerAdapter
        }
        btnNext.visibility = View.GONE
        imgZoom.setImageResource(R.mipmap.ic_zoom_out)
        listOf(btnCheck, btnThreads, imgReplay, imgZoom, imgClose, imgCloseVideo).forEach { it.setOnClickListener(this) }
    }

    private fun initLesson() {
        val handler = ExoPlayerVideoHandler.getInstance()
        // The trimmed video path is appended to a fixed base.
        handler?.initializePlayer(this, videoView, "https://file.learnapp.example/" + listTask?.videoFile?.trim(), true)
        player = handler?.player
        player?.addListener(this)
        questions = listTask?.questions
        // Reset so that a replay asks every question again.
        questions?.forEach { it.isAnswered = false }
        timerTask?.cancel()
        // Kotlin's timer starts at once and repeats every 100 ms on its own thread named
        // CurrentTime; views are touched only through runOnUiThread.
        timerTask = timer(name = "CurrentTime", period = 100) {
            runOnUiThread(VideoActivityQuestionChecker(this@VideoActivity))
        }
    }

    // Shows the question at currentPosition of the ones due at this second
    internal fun initData(listCurrentQuestion: List<Question>) {
        // currentPosition must be a valid index here; nextQuestion keeps it below the batch size.
        val question = listCurrentQuestion[currentPosition]
        btnCheck.isEnabled = true
        // The hint button appears only when the question has an introduction.
        btnThreads.visibility = if (question.introduction.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvQuestion.text = question.name
        arrAnswer = question.answers.orEmpty().sortedWith(VideoActivityAnswerOrderComparator())
        arrAnswer.forEach { it.isAnswered = false }
        // Only multipleChoose equal to 1 is passed as multiple choice; null counts as single
        // choice.
        val isMultipleChoice = question.multipleChoose == 1
        if (type5AnswerAdapter != null) {
            val numberColumn = arrAnswer.size
            // The size needs the panel's measured size, so this runs once on the next layout pass
            // and then removes itself.
            lnAnswers.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    lnAnswers.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Example: with a panel 1000 px wide and 200 px high at density 2 and 4
                    // answers, (1000 − 240 − 40) / 4 gives 180, the height gives 200 − 32 = 168,
                    // so each item is 168 px square.
                    val widthItem = (lnAnswers.measuredWidth - Util.getPx(numberColumn * 30) - Util.getPx(20)) / numberColumn
                    val size = minOf(widthItem, lnAnswers.measuredHeight - Util.getPx(16))
                    type5AnswerAdapter?.setItemWidthHeight(size, size)
                }
            })
            // toMutableList copies the list but not the Answer objects, so isAnswered set on them
            // is also seen through arrAnswer.
            type5AnswerAdapter?.setData(arrAnswer.toMutableList(), isMultipleChoice)
        } else {
            type6AnswerAdapter?.setData(arrAnswer.toMutableList(), isMultipleChoice)
        }
    }

    // The next question of this second, or back to the video after the last one
    private fun nextQuestion() {
        val current = listCurrentQuestion ?: return
        // Marked before moving on, whether the answer was right or not.
        current[currentPosition].isAnswered = true
        if (currentPosition < current.size - 1) {
            currentPosition++
            initData(current)
        } else {
            currentPosition = 0
            isDisplayed = false
            lnQuestion.visibility = View.GONE
            // Playback resumes from its current position.
            player?.play()
        }
        // Re-enables the hint button that btnCheck disabled; btnCheck itself is enabled again only
        // by initData when another question is shown.
        btnThreads.isEnabled = true
    }

    internal fun registerPromotion(fullName: String, phoneNumber: String, address: String) {
        if (!Util.isOnline(this)) {
            Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            return
        }
        showLoading()
        // Not routed through send: the dialog closes and playback resumes on any answer, and only
        // the message depends on status.
        ApiUtils.getAPIService().registerPromotion(Util.md5("YOUR_API_KEY"), fullName, phoneNumber, address)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                hideLoading()
                val message = if (response.status == 1) resources.getString(R.string.send_success) else response.message.toString()
                Util.showShortToast(this, message)
                dialogPromotion?.dismiss()
                player?.play()
            }, {
                hideLoading()
                Util.showShortToast(this, resources.getString(R.string.send_fail))
                dialogPromotion?.dismiss()
            })
    }

    private fun initRelateVideos() {
        val suggestVideos = listTask?.suggestVideos
        frRelatedVideos.visibility = View.VISIBLE
        // With no suggestions the panel still shows; only its label is hidden.
        if (suggestVideos.isNullOrEmpty()) {
            tvLabelVideoSuggest.visibility = View.GONE
            return
        }
        // For grade 1 a spoken guide plays, and any earlier guide sound is released first.
        if (SharePrefUtil(this).isGrade1) {
            mediaPlayer?.release()
            mediaPlayer = Util.playAudioRaw(this, R.raw.guide_video)
        }
        // Three items fit across after 60 dp of spacing, each at 16:9. Example: 1080 px at density
        // 3 gives (1080 − 180) / 3 = 300 wide and 300 × 9 / 16 = 168 high.
        val itemWidth = (resources.displayMetrics.widthPixels - Util.getPx(60)) / 3
        val adapter = ListRelatedVideoAdapter(this, suggestVideos, itemWidth, itemWidth * 9 / 16)
        rcvRelatedVideos.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rcvRelatedVideos.adapter = adapter
        adapter.setOnVideoClickListener(VideoActivityRelatedVideoClickListener(this))
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        pbLoading.visibility = if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
        // duration is TIME_UNSET until it is known, so it is stored only after that.
        if (playbackState == Player.STATE_READY && player?.duration != C.TIME_UNSET) {
            videoDuration = player?.duration ?: 0L
        }
        if (playbackState == Player.STATE_ENDED) {
            isDisplayed = false
            // When the video ends, isDisplayed is cleared and the suggestions are listed.
            initRelateVideos()
        }
    }

    override fun onClick(v: View?) {
        // imgZoom, imgClose and imgCloseVideo all fall into the else branch and leave the screen
        // as the back key would.
        when (v?.id) {
            R.id.imgReplay -> {
                // Replay: the guide sound stops, the list hides, and the old player is detached
                // and released. initLesson then builds a new player and a new timer, with all
                // questions unanswered.
                mediaPlayer?.stop()
                frRelatedVideos.visibility = View.GONE
                player?.removeListener(this)
                player?.release()
                initLesson()
            }
            // Shows the current question's introduction; a null batch passes null.
            R.id.btnThreads -> DialogUtils.showDialogExplain(this, listCurrentQuestion?.get(currentPosition)?.introduction, true)
            R.id.btnCheck -> {
                // When no answer is marked, the tap does nothing.
                if (arrAnswer.any { it.isAnswered }) {
                    type5AnswerAdapter?.checkResult()
                    // Only one adapter exists, so only one of these calls acts.
                    type6AnswerAdapter?.checkResult()
                    btnCheck.isEnabled = false
                    btnThreads.isEnabled = false
                    // Both buttons stay disabled for the 2 s the result is shown; then
                    // nextQuestion moves on.
                    Handler(Looper.getMainLooper()).postDelayed({ nextQuestion() }, 2000)
                }
            }
            else -> onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses the video and stops the guide sound.
        player?.pause()
        mediaPlayer?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops further checker posts once the screen is gone.
        timerTask?.cancel()
        player?.removeListener(this)
        player?.release()
        mediaPlayer?.release()
    }
}
