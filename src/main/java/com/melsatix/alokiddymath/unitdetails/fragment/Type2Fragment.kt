/*
 * Shows a horizontally paged list of questions taken from the host ExerciseDetailsActivity and
 * offers suggested videos after a wrong answer. On the first onResume it copies the activity's
 * questions and builds the adapter, and a PagerSnapHelper with a snap listener keeps
 * currentPosition and the activity's question counter in step. Checking a question marks the
 * activity's task as changed, and marks it passed once every question is checked. A sticky
 * "QUESTION_WRONG" event, received only between onStart and onStop, blocks touch and then, after
 * one second, shows a dialog that opens a video screen.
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
import com.melsatix.alokiddymath.unitdetails.adapter.Type2Adapter
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.unitdetails.model.SuggestVideo
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import kotlinx.android.synthetic.main.fragment_type_2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Type2Fragment : BaseFragment() {
    fun newInstance(): Type2Fragment {
        return Type2Fragment()
    }

    /**
     * Set in onAttach; the cast throws if the host is a different activity type.
     */
    private var main: ExerciseDetailsActivity? = null
    private var rootView: View? = null
    private var type2Adapter: Type2Adapter? = null

    /**
     * Stays null until the first onResume, which makes it the flag that initQuestions has already
     * run; onEvent indexes it with currentPosition.
     */
    private var questions: MutableList<Question>? = null

    private var snapHelper: SnapHelper? = null
    /**
     * Moved by snaps and by scrollToQuestion; picks which question's video ids are read on a wrong
     * answer.
     */
    private var currentPosition: Int = 0

    /**
     * Holds the pending delayed dialog so that a snap change or onDestroy can cancel it.
     */
    private var runnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        main = activity as ExerciseDetailsActivity?
    }

    override fun onStart() {
        super.onStart()
        // Sticky events posted while the fragment was stopped are delivered again when it
        // registers here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The first inflated view is kept and returned on later calls, so the list and its adapter
        // survive view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_type_2, container, false)
        }
        return rootView
    }

    private fun initQuestions() {
        type2Adapter = Type2Adapter(requireContext(), questions?.toMutableList())
        rcvQuestions.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rcvQuestions.adapter = type2Adapter
        type2Adapter?.setOnQuestionCheckedListener(object : IQuestionCheckedListener {
            override fun onChecked(position: Int) {
                // Flips isChanged only on the first check; later checks leave it true.
                if (main != null && main?.getListTask() != null && main?.getListTask()?.isChanged == false) {
                    main?.getListTask()?.isChanged = true
                }

                val count = questions?.count { q -> q.isChecked }

                // For example, 5 of 5 checked sets isPassed; nothing here resets it to false.
                if (count == questions?.size) {
                    main?.getListTask()?.isPassed = true
                }
            }
        })

        // Snaps one question per page; the snap listener below reports the page that settles.
        snapHelper = PagerSnapHelper()
        snapHelper!!.attachToRecyclerView(rcvQuestions)
        rcvQuestions.addOnScrollListener(
            SnapOnScrollListener(
                snapHelper!!,
                SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
                object : SnapOnScrollListener.OnSnapPositionChangeListener {
                    // Swiping to another question cancels a pending suggestion dialog and restores
                    // touch.
                    override fun onSnapPositionChange(position: Int) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable!!)
                        }

                        enableTouch()

                        currentPosition = position
                        main?.apply {
                            numberQuestionChangeState(position)
                        }
                    }
                }
            )
        )
    }

    override fun onResume() {
        super.onResume()

        // Runs once per fragment instance; it must come after onCreateView because initQuestions
        // uses rcvQuestions.
        if (questions == null) {
            questions = main?.getQuestions()?.toMutableList()
            initQuestions()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
    }

    /**
     * currentPosition changes immediately, before the smooth scroll ends; the snap listener sets
     * it again when the scroll settles.
     */
    fun scrollToQuestion(position: Int) {
        rcvQuestions.smoothScrollToPosition(position)
        currentPosition = position
    }

    /**
     * The listener returns true, so touches that reach rootView are consumed, and the activity is
     * told clicks are blocked.
     */
    private fun disableTouch() {
        main?.isCanClick = false
        rootView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })
    }

    fun enableTouch() {
        main?.isCanClick = true
        rootView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return false
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(eventName: String) {
        // Requires initQuestions to have run and currentPosition to be within questions, since
        // both are used without checks.
        if (eventName == "QUESTION_WRONG") {
            // Kiểm tra bài tập này có video được gợi ý hay k
            if (!questions!![currentPosition].listIdVideo.isNullOrEmpty()) {
                // The sticky event is removed only for questions with video ids; for any other
                // question it stays and is delivered again on the next registration.
                EventBus.getDefault().removeStickyEvent("QUESTION_WRONG")
                disableTouch()

                try {
                    // For example "3,,7" becomes ["3", "7"] because empty pieces are dropped.
                    val listIdVideo = questions!![currentPosition].listIdVideo?.split(",")?.filter { s ->
                        s.isNotEmpty()
                    }

                    // Danh sách các video được gợi ý cho câu hỏi này
                    val listSuggestVideos = arrayListOf<SuggestVideo>()

                    // Ids that match no suggested video of the task are skipped; a non-numeric id
                    // makes toInt throw, which the catch below handles by restoring touch.
                    listIdVideo?.indices?.forEach { index ->
                        // Tìm bài trong danh sách cha cấp trên
                        val suggestVideo = main?.getListTask()?.suggestVideos?.firstOrNull { s ->
                            s.id == listIdVideo!![index].toInt()
                        }

                        if (suggestVideo != null) {
                            listSuggestVideos.add(suggestVideo)
                        }
                    }

                    if (listSuggestVideos.isNotEmpty()) {
                        // Runs one second later on the main looper, while touch stays blocked.
                        runnable = Runnable {
                            // The guide audio plays only when isGrade1 is set; both dialog buttons
                            // release the player.
                            if (SharePrefUtil(requireContext()).isGrade1) {
                                mediaPlayer = Util.playAudioRaw(requireContext(), R.raw.guide_exercise)
                            }

                            val content = resources.getString(R.string.watch_video_confirm)

                            DialogUtils.showAlertCommonDialog(requireContext(), content, object: IDialogButtonClickListener {
                                override fun onOkClick() {
                                    mediaPlayer?.release()
                                    enableTouch()

                                    val bundle = Bundle()

                                    // More than one video opens the list screen; exactly one opens
                                    // VideoRelatedActivity at position 0.
                                    if (listSuggestVideos.size > 1) {
                                        bundle.putSerializable("INTENT_SUGGEST_VIDEOS", listSuggestVideos)
                                        startActivity(ListSuggestVideoActivity::class.java, bundle)
                                    } else {
                                        bundle.putSerializable("INTENT_RELATED_VIDEOS", listSuggestVideos)
                                        bundle.putInt("INTENT_POSITION", 0)
                                        startActivity(VideoRelatedActivity::class.java, bundle)
                                    }
                                }

                                override fun onCancelClick() {
                                    mediaPlayer?.release()
                                    enableTouch()
                                }
                            })
                        }

                        handler.postDelayed(runnable!!, 1000)
                    } else {
                        // No matching video was found, so touch is restored at once and no dialog
                        // is shown.
                        enableTouch()
                    }
                } catch (e: Exception) {
                    Log.e("QUESTION_WRONG", e.message.toString())
                    enableTouch()
                }
            }
        }
    }
}
