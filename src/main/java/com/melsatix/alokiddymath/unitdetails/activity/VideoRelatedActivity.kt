/*
 * Plays one video chosen from a list of related videos, shows quiz questions over it, and offers
 * the other videos once playback ends. onCreate reads the chosen index and the list from the
 * intent bundle, starts the shared ExoPlayer through initLesson, then builds the answer list in
 * initUI. A 100 ms timer posts a question checker to the UI thread; initData fills the question
 * panel, btnCheck grades the answer, and actionNext moves on two seconds later, resuming playback
 * after the last question. Player callbacks drive the loading spinner, undo one seek while a
 * question is shown, and build the related-videos strip at the end.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.unitdetails.adapter.ListRelatedVideoAdapter
import com.melsatix.alokiddymath.unitdetails.adapter.Type5AnswerAdapter
import com.melsatix.alokiddymath.unitdetails.adapter.Type6AnswerAdapter
import com.melsatix.alokiddymath.unitdetails.model.Answer
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.unitdetails.model.SuggestVideo
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.ExoPlayerVideoHandler
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import kotlinx.android.synthetic.main.activity_video_related.*
import java.util.Timer
import kotlin.concurrent.timer

class VideoRelatedActivity : BaseActivity(), Player.Listener, View.OnClickListener {
    /*===============================================================================================================================
    ====================================================== KHAI BÁO BIẾN ================================================================
    =============================================================================================================================== */

    internal var mediaPlayer: MediaPlayer? = null

    /**
     * Index into relatedVideos of the video being played; it selects the video file, questions,
     * preview image and cType.
     */
    private var positionVideo = 0
    internal var relatedVideos: ArrayList<SuggestVideo>? = null
    private var exoPlayerVideoHandler: ExoPlayerVideoHandler? = null
    internal var player: SimpleExoPlayer? = null
    private var listRelatedVideoAdapter: ListRelatedVideoAdapter? = null
    internal var isDisplayed: Boolean = false
    /**
     * Index into listCurrentQuestion of the question on screen. btnNext and actionNext advance it,
     * and it is reset to 0 after the last question and on buffering.
     */
    private var currentPosition = 0
    /**
     * Set after onPositionDiscontinuity has reversed one seek, so the seek it issues itself, and
     * any later ones, are let through until the next question step clears it.
     */
    private var isDropped = false
    private var timerTask: Timer? = null
    internal var currentTime: Long? = 0L

    //TYPE 5
    private var type5AnswerAdapter: Type5AnswerAdapter? = null

    //TYPE 6
    private var type6AnswerAdapter: Type6AnswerAdapter? = null

    /**
     * All questions of the current video. listCurrentQuestion holds the ones that initData, the
     * explanation button and the next steps index by currentPosition.
     */
    internal var questions: MutableList<Question>? = arrayListOf()
    private var arrAnswer = listOf<Answer>()
    internal var listCurrentQuestion: MutableList<Question> = arrayListOf()

    /**
     * Content type of the current video. A value of 6 selects the two-column Type6 layout, and any
     * other value, including the default 0 when no bundle is present, selects the Type5 row.
     */
    private var cType:Int?=0
    /*===============================================================================================================================
    =============================================== ĐỊNH NGHĨA CÁC PHƯƠNG THỨC VÀ HÀM ====================================================
    =============================================================================================================================== */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_related)
        hideSystemUI()
        // Without the bundle, no video is loaded and the UI is built for the default type.
        intent.getBundleExtra("INTENT_BUNDLE_EXTRA")?.run {
            positionVideo = this.getInt("INTENT_POSITION", 0)
            relatedVideos =
                this.getSerializable("INTENT_RELATED_VIDEOS") as ArrayList<SuggestVideo>
            if (relatedVideos != null){
                initLesson()
                // cType has to be read here, before initUI, because initUI picks the adapter and
                // layout from it.
                cType=relatedVideos!![positionVideo].cType
            }
        }
        // initUI runs after initLesson has started the timer. The timer posts its checker through
        // runOnUiThread, so the checker runs only after onCreate returns and the adapters exist.
        initUI()
    }

    /* HÀM KHỞI TẠO GIAO DIỆN */
    private fun initUI() {
        if (cType!=6){
            // Type5 answers sit in a single horizontal row sized to its content. Their square item
            // size is set later in initData.
            rcvAnswers.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            type5AnswerAdapter = Type5AnswerAdapter(this, arrayListOf())
            val type5AnswerManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            rcvAnswers.layoutManager = type5AnswerManager
            rcvAnswers.adapter = type5AnswerAdapter
        }else{
            // Type6 answers fill the full width in a two-column grid.
            rcvAnswers.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            type6AnswerAdapter = Type6AnswerAdapter(this, arrayListOf())
            val type6AnswerManager = GridLayoutManager(this, 2)
            rcvAnswers.layoutManager = type6AnswerManager
            rcvAnswers.adapter = type6AnswerAdapter
        }

        // btnNext starts hidden. Advancing normally happens through actionNext after a check.
        btnNext.visibility = View.GONE
        imgZoom.setImageResource(R.mipmap.ic_zoom_out)
        //Sự kiện clicks
        btnCheck.setOnClickListener(this)
        btnNext.setOnClickListener(this)
        imgZoom.setOnClickListener(this)
        btnThreads.setOnClickListener(this)
        imgReplay.setOnClickListener(this)
        imgClose.setOnClickListener(this)
        imgCloseVideo.setOnClickListener(this)
    }

    /* HÀM KHỞI TẠO BÀI HỌC */
    private fun initLesson() {
        // The handler comes from getInstance, and this activity keeps the player it exposes.
        // Replay calls this method again after releasing that player.
        exoPlayerVideoHandler = ExoPlayerVideoHandler.getInstance()
        exoPlayerVideoHandler?.initializePlayer(
            this,
            videoView,
            "https://file.learnapp.example/" + relatedVideos!![positionVideo].videoFile?.trim(),
            false
        )
        player = exoPlayerVideoHandler?.player
        // The activity listens for discontinuities and state changes, which drive seek reversal,
        // the spinner and the end-of-video screen.
        player?.addListener(this)
        exo_play.performClick()
        questions = relatedVideos!![positionVideo].questions
        // The question timer is started only when the video has questions.
        if (!questions.isNullOrEmpty()) {
            initQuestions()
        }
    }

    // Checks the playback position every 100 ms on the UI thread
    private fun initQuestions() {
        // Any earlier timer is cancelled, so a replay never leaves two checkers running.
        timerTask?.cancel()
        timerTask = timer(name = "CurrentTime", period = 100) {
            runOnUiThread(VideoRelatedActivityQuestionChecker(this@VideoRelatedActivity))
        }
    }

    /**
     * HÀM KHỞI TẠO DATA CÂU HỎI VÀ CÂU TRẢ LỜI
     * @param listCurrentQuestion  LÀ  DANH SÁCH CÂU HỎI MÀ USER CHƯA TRẢ LỜI ỨNG VỚI THAM SỐ CURRENTPOSION
     */
    internal fun initData(listCurrentQuestion: MutableList<Question>?) {
        btnCheck.isEnabled = true
        btnNext.isEnabled = false
        // A precondition is that currentPosition is a valid index into the list passed in.
        var question = listCurrentQuestion!![currentPosition]
        // This clears the selection flags on the previous question's answers before arrAnswer is
        // replaced. filter and map are used here only for their side effect.
        arrAnswer.filter { it.isAnswered }.map { it.isAnswered = false }
        //Enable or disable btn explain
        if (question.introduction!=null&&question.introduction!!.isNotEmpty()) {
            btnThreads.visibility = View.VISIBLE
        } else {
            btnThreads.visibility = View.GONE
        }
        // init data câu hỏi
        tvQuestion.text = question.name
        // init data câu trả lời
        arrAnswer = question.answers!!.sortedWith(VideoRelatedActivityAnswerOrderComparator())
        // Only a multipleChoose value of exactly 1 enables multiple selection; null or any other
        // value means single choice.
        val isMultipleChoice = (question.multipleChoose != null && question.multipleChoose == 1)
        if (cType!=6){
            val numberColumn=arrAnswer.size
            // Item size depends on lnAnswers' measured size, so it is computed on the next layout
            // pass. The listener removes itself, so each initData call sizes the items only once.
            lnAnswers.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    lnAnswers.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val width=lnAnswers.measuredWidth
                    val height=lnAnswers.measuredHeight
                    // Each item gets an equal share of the width after getPx(numberColumn*30) and
                    // getPx(20) are deducted. For example, with 4 answers and a width of 1000 px,
                    // if those deductions come to 140 px, each share is 215 px.
                    var widthItem=(width-Util.getPx(numberColumn*30)-Util.getPx(20))/(numberColumn)
                    var heightItem=(height-Util.getPx(16))
                    // The smaller of the width share and the height keeps the items square and
                    // inside the row. With a share of 215 and a height of 200 minus a 16 px
                    // deduction, the items are 184 × 184.
                    if (widthItem>=heightItem){
                        widthItem=heightItem
                    }
                    type5AnswerAdapter?.setItemWidthHeight(widthItem,widthItem)
                }

            })
            // The old answers are cleared before the new question's answers are set in the chosen
            // adapter.
            type5AnswerAdapter?.clearData()
            type5AnswerAdapter?.setData(arrAnswer.toMutableList(), isMultipleChoice)
        } else {
            type6AnswerAdapter?.clearData()
            type6AnswerAdapter?.setData(arrAnswer.toMutableList(), isMultipleChoice)
        }
    }

    private fun initRelateVideos() {
        // The preview image is shown only when the current video has an image file; otherwise it
        // is hidden.
        if (relatedVideos!![positionVideo].imageFile.isNullOrEmpty())
            imgPreview.visibility = View.GONE
        else {
            imgPreview.visibility = View.VISIBLE
            Glide.with(this).load("https://learnapp.example" + relatedVideos!![positionVideo].imageFile?.trim())
                .into(imgPreview)
        }

        // With a single video there is nothing to suggest, so the label is hidden and the replay
        // button and text lose their margins.
        if (relatedVideos!!.size == 1) {
            tvLabelVideoSuggest.visibility = View.GONE
            val layoutParams = imgReplay.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            imgReplay.layoutParams = layoutParams
            (tvReplay.layoutParams as FrameLayout.LayoutParams).setMargins(0, 0, 0, 0)
        } else {
            frRelatedVideos.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    frRelatedVideos.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val frRelateVideosWidth = frRelatedVideos.measuredWidth
                    // Three thumbnails fit across the frame after a getPx(60) deduction, each at
                    // 16:9. A 960 px frame with a 60 px deduction gives items 300 px wide and 168
                    // px high, from integer 2700/16.
                    val itemWidth = (frRelateVideosWidth - Util.getPx(60)) / 3
                    val itemHeight = (itemWidth * 9) / 16
                    listRelatedVideoAdapter = ListRelatedVideoAdapter(
                        this@VideoRelatedActivity,
                        relatedVideos,
                        itemWidth,
                        itemHeight
                    )
                    // Passes the playing index to the adapter. Clicks are handled by the shared
                    // listener wrapper around this activity.
                    listRelatedVideoAdapter?.setPositionVideo(positionVideo)
                    val manager = LinearLayoutManager(
                        this@VideoRelatedActivity,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                    rcvRelatedVideos.layoutManager = manager
                    rcvRelatedVideos.adapter = listRelatedVideoAdapter
                    listRelatedVideoAdapter?.setOnVideoClickListener(
                        VideoRelatedActivityRelatedVideoClickListener(this@VideoRelatedActivity)
                    )
                }
            })
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        // While a question is displayed, the first seek is undone by jumping back to the old
        // position. isDropped stops the jump back itself from being reversed again.
        if (isDisplayed && !isDropped) {
            player?.seekTo(oldPosition.positionMs)
            isDropped = true
        }
    }

    /**
     * Buffering happens on load and after seeks, so the question progress restarts from the first
     * question at that point.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                pbLoading.visibility = View.GONE
            }
            Player.STATE_BUFFERING -> {
                pbLoading.visibility = View.VISIBLE
                currentPosition = 0
                // map is used here only to reset every question's answered flag.
                questions?.map { it.isAnswered = false }
            }
            Player.STATE_READY -> {
                pbLoading.visibility = View.GONE
            }
            Player.STATE_ENDED -> {
                // The guide audio plays only when there are other videos to choose from and the
                // grade-1 preference is set. The previous clip is released before a new one is
                // created.
                if((relatedVideos?.size ?: 0) > 1){
                    if(SharePrefUtil(this).isGrade1) {
                        mediaPlayer?.release()
                        mediaPlayer = Util.playAudioRaw(this, R.raw.guide_video)
                    }
                }
                pbLoading.visibility = View.GONE
                // At the end, the question state is cleared and the related-videos overlay is
                // built each time playback finishes.
                isDisplayed = false
                frRelatedVideos.visibility = View.VISIBLE
                if (!relatedVideos.isNullOrEmpty())
                    initRelateVideos()
            }
        }
    }

    override fun onPause() {
        // The listener is detached before pausing so that the pause is not reported to the
        // callbacks; onResume attaches it again.
        player?.removeListener(this)
        super.onPause()
        player?.pause()
        mediaPlayer?.stop()
    }

    override fun onResume() {
        super.onResume()
        player?.addListener(this)
    }

    /**
     * Tears down in order: listener, player, question timer, guide audio.
     */
    override fun onDestroy() {
        player?.removeListener(this)
        super.onDestroy()
        player?.release()
        timerTask?.cancel()
        mediaPlayer?.release()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            //Người dùng muốn xem lại video
            R.id.imgReplay -> {
                mediaPlayer?.stop()
                frRelatedVideos.visibility = View.GONE
                player?.removeListener(this)
                player?.release()
                initLesson()
            }
            //Người dùng muốn xem xem giải thích đáp án của câu hỏi
            R.id.btnThreads -> {
                // The explanation dialog for the current question opens only when online;
                // otherwise a toast is shown.
                if (Util.isOnline(this)) {
                    DialogUtils.showDialogExplain(
                        this,
                        listCurrentQuestion[currentPosition].introduction,
                        true
                    )
                } else {
                    Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
                }
            }
            //Người dùng muốn kiểm tra kết quả
            R.id.btnCheck -> {
                // Grading starts only if at least one answer is selected. It then locks btnCheck
                // and schedules the automatic advance.
                if (arrAnswer.count { it.isAnswered } > 0) {
                    if(cType!=6){
                        type5AnswerAdapter?.checkResult()
                    } else {
                        type6AnswerAdapter?.checkResult()
                    }
                    btnNext.isEnabled = true
                    btnCheck.isEnabled = false
                    actionNext()
                }
            }
            //Người dùng muốn chuyển sang câu hỏi tiếp theo
            R.id.btnNext -> {
                // Follows the same steps as actionNext, but runs at once and without the delay.
                isDisplayed = false
                isDropped = false
                listCurrentQuestion[currentPosition].isAnswered = true
                if (currentPosition < listCurrentQuestion.size - 1) {
                    currentPosition++
                    initData(listCurrentQuestion)
                } else {
                    //Trả lời xong câu hỏi
                    currentPosition = 0
                    lnQuestion.visibility = View.GONE
                    player?.play()
                }
                btnNext.isEnabled = false
            }
            // The zoom button and both close buttons all leave through onBackPressed.
            R.id.imgZoom -> {
                onBackPressed()
            }
            //Người dùng muốn đóng hoàn toàn Activity này
            R.id.imgCloseVideo -> {
                onBackPressed()
            }
            //Người dùng muốn đóng hoàn toàn chi tiết bài học
            R.id.imgClose -> {
                onBackPressed()
            }
        }
    }

    /* HÀM THỰC HIỆN CHỨC NĂNG AUTO NEXT SAU KHI LÀM XONG BÀI */
    private fun actionNext() {
        // The explanation button stays disabled during the 2000 ms pause, so the dialog cannot
        // open for a question that is about to change.
        btnThreads.isEnabled = false
        // Posting to the main looper runs the advance on the UI thread after the graded answers
        // have been on screen for two seconds.
        Handler(Looper.getMainLooper()).postDelayed({
            isDisplayed = false
            isDropped = false
            // The finished question is marked as answered. The next question is loaded, or after
            // the last one the index is reset, the panel hidden and the video resumed.
            listCurrentQuestion[currentPosition].isAnswered = true
            if (currentPosition < listCurrentQuestion.size - 1) {
                currentPosition++
                initData(listCurrentQuestion)
            } else {
                //Trả lời xong câu hỏi
                currentPosition = 0
                lnQuestion.visibility = View.GONE
                player?.play()
            }
            btnThreads.isEnabled = true
        }, 2000)
    }

    private fun hideSystemUI() {
        // Configure the behavior of the hidden system bars
        WindowInsetsControllerCompat(window, mainContainer).let { controller ->
            controller.hide(WindowInsetsCompat.Type.navigationBars())
            // Only the navigation bars are hidden. A swipe shows them for a short time, and they
            // then hide again.
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}
