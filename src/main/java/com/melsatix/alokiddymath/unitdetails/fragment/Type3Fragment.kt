/*
 * Shows the host activity's questions as a horizontal carousel that settles on one page at a time.
 * When a wrong answer is reported, it offers related videos. onResume fills the questions once
 * from ExerciseDetailsActivity and builds the list. Each snap to a page records currentPosition,
 * reports it to the activity and restores touch. A sticky "QUESTION_WRONG" string event can arrive
 * between onStart and onStop. It blocks touch, collects the current question's suggested videos,
 * and after one second may play a guide sound and asks whether to watch. Both dialog answers
 * release the player and restore touch.
 */
package com.melsatix.alokiddymath.unitdetails.fragment

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseFragment
import com.melsatix.alokiddymath.customviews.SnapOnScrollListener
import com.melsatix.alokiddymath.interfaces.IDialogButtonClickListener
import com.melsatix.alokiddymath.interfaces.IQuestionCheckedListener
import com.melsatix.alokiddymath.unitdetails.activity.ExerciseDetailsActivity
import com.melsatix.alokiddymath.unitdetails.activity.ListSuggestVideoActivity
import com.melsatix.alokiddymath.unitdetails.activity.VideoRelatedActivity
import com.melsatix.alokiddymath.unitdetails.adapter.Type3Adapter
import com.melsatix.alokiddymath.unitdetails.model.ListTask
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.unitdetails.model.SuggestVideo
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Type3Fragment : BaseFragment() {
    /**
     * The root is inflated once and returned again on later onCreateView calls, so the touch
     * listeners set by disableTouch and enableTouch always act on the same view.
     */
    private var v: View? = null
    private var snapHelper: SnapHelper? = null
    private var type3Adapter: Type3Adapter? = null
    private var main: ExerciseDetailsActivity? = null
    private var questions: List<Question>? = null
    private var suggestVideos: List<SuggestVideo>? = null
    /**
     * Holds the pending delayed prompt so that a page change or onDestroy can remove it from the
     * handler before it runs.
     */
    private var runnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Guide audio started by the prompt for grade 1 users; released by either dialog button.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Index of the question on screen; onEvent uses it to pick the question whose videos are
     * offered.
     */
    private var currentPosition = 0

    fun newInstance(): Type3Fragment {
        return Type3Fragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Yields null when no activity is attached; a host of another type makes this cast throw.
        main = activity as ExerciseDetailsActivity?
    }

    override fun onStart() {
        super.onStart()
        // Because onEvent is sticky, a QUESTION_WRONG posted before this point is delivered right
        // after registering.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_type_3, container, false)
        }
        return v
    }

    private fun initQuestions() {
        suggestVideos = main?.getListTask()?.suggestVideos
        // toMutableList copies the list but not the Question objects, so a change to isChecked
        // made through the adapter is still seen by the count in onChecked.
        type3Adapter = Type3Adapter(requireContext(), questions?.toMutableList())
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvQuestions).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvQuestions).adapter = type3Adapter
        type3Adapter?.setOnQuestionCheckedListener(object : IQuestionCheckedListener {
            override fun onChecked(position: Int) {
                // Only the first checked answer flips isChanged; later checks find it already
                // true.
                if (main?.getListTask()?.isChanged == false) {
                    main?.getListTask()?.isChanged = true
                }
                // With 4 of 5 questions checked, isPassed is left alone; 5 of 5 sets it. Nothing
                // here ever sets it back to false.
                if (questions?.count { it.isChecked } == questions?.size) {
                    main?.getListTask()?.isPassed = true
                }
            }
        })
        // PagerSnapHelper makes each fling settle on exactly one question, which is what drives
        // onSnapPositionChange.
        snapHelper = PagerSnapHelper()
        snapHelper!!.attachToRecyclerView(requireView().findViewById(R.id.rcvQuestions))
        val snapOnScrollListener =
            SnapOnScrollListener(
                snapHelper!!,
                SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
                object : SnapOnScrollListener.OnSnapPositionChangeListener {
                    // A new page cancels any prompt still waiting for the previous question and
                    // re-enables the touch that prompt blocked.
                    override fun onSnapPositionChange(position: Int) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable!!)
                        }
                        enableTouch()
                        currentPosition = position
                        main?.numberQuestionChangeState(position)
                    }
                }
            )
        requireView().findViewById<RecyclerView>(R.id.rcvQuestions)
            .addOnScrollListener(snapOnScrollListener)
    }

    override fun onResume() {
        super.onResume()
        // questions doubles as the "already set up" flag, so the list and listeners are built once
        // per instance, after the view exists.
        if (questions == null) {
            questions = main?.getQuestions()
            initQuestions()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a queued prompt from running after the fragment is destroyed, where requireContext
        // would throw.
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
    }

    /**
     * Sets currentPosition at once; the snap callback sets it again when the smooth scroll
     * settles.
     */
    fun scrollToQuestion(position: Int) {
        requireView().findViewById<RecyclerView>(R.id.rcvQuestions).smoothScrollToPosition(position)
        currentPosition = position
    }

    /**
     * The root's listener returns true, so touches reaching it are consumed, and the activity's
     * isCanClick is set to false.
     */
    private fun disableTouch() {
        main?.isCanClick = false
        v?.setOnTouchListener { _: View?, _: MotionEvent? ->
            true
        }
    }

    /**
     * Undoes disableTouch: the listener returns false so touches pass on, and isCanClick is set
     * back to true.
     */
    internal fun enableTouch() {
        main?.isCanClick = true
        v?.setOnTouchListener { _: View?, _: MotionEvent? ->
            false
        }
    }

    /**
     * Sticky delivery lets an event posted before registration still arrive; MAIN mode keeps view
     * and handler work on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(eventName: String) {
        if (eventName == "QUESTION_WRONG") {
            // The sticky event is removed only for questions with video ids; otherwise it stays
            // and is delivered again on the next registration.
            if (!questions!![currentPosition].listIdVideo.isNullOrEmpty()) {
                EventBus.getDefault().removeStickyEvent("QUESTION_WRONG")
                disableTouch()
                try {
                    // Example: "3,,7," splits into "3", "", "7", "" and filters down to "3" and
                    // "7". A non-numeric id makes toInt throw, which the catch handles.
                    val stringIds = questions!![currentPosition].listIdVideo
                        ?.split(",")?.filter { it.isNotEmpty() }?.toTypedArray()
                    var suggestVideoList = ArrayList<SuggestVideo>()
                    (stringIds?.indices ?: emptyList()).forEach {
                        val suggestVideo =
                            main?.getListTask()?.suggestVideos?.find { id -> id.id == stringIds!![it].toInt() }
                        if (suggestVideo != null) {
                            suggestVideoList.add(suggestVideo)
                        }
                    }
                    if (suggestVideoList.isNotEmpty()) {
                        // Offer the suggested videos after a short delay
                        runnable = Runnable {
                            val sharePrefUtil = SharePrefUtil(requireContext())
                            if (sharePrefUtil.isGrade1) {
                                mediaPlayer = Util.playAudioRaw(
                                    requireContext(),
                                    R.raw.guide_exercise
                                )
                            }

                            DialogUtils.showAlertCommonDialog(
                                requireContext(),
                                resources.getString(R.string.watch_video_confirm),
                                object : IDialogButtonClickListener {
                                    override fun onOkClick() {
                                        mediaPlayer?.release()
                                        enableTouch()
                                        Bundle().apply {
                                            // Several videos open the list screen; a single video
                                            // opens the player directly at INTENT_POSITION 0.
                                            if (suggestVideoList.size > 1) {
                                                putSerializable(
                                                    "INTENT_SUGGEST_VIDEOS", suggestVideoList
                                                )
                                                startActivity(
                                                    ListSuggestVideoActivity::class.java, this
                                                )
                                            } else {
                                                putSerializable(
                                                    "INTENT_RELATED_VIDEOS", suggestVideoList
                                                )
                                                putInt("INTENT_POSITION", 0)
                                                startActivity(
                                                    VideoRelatedActivity::class.java, this
                                                )
                                            }
                                        }
                                    }

                                    override fun onCancelClick() {
                                        mediaPlayer?.release()
                                        enableTouch()
                                    }
                                }
                            )
                        }
                        // The one-second delay runs on the main-looper handler. It is cancelled if
                        // the user snaps to another page first.
                        handler.postDelayed(runnable!!, 1000)
                    } else {
                        // No id matched a video, so touch is restored at once instead of waiting
                        // for a dialog.
                        enableTouch()
                    }
                } catch (e: Exception) {
                    // Any failure, such as a malformed id, is logged and touch is restored so the
                    // screen is not left blocked.
                    Log.e("QUESTION_WRONG", e.message.toString())
                    enableTouch()
                }
            }
        }
    }
}
