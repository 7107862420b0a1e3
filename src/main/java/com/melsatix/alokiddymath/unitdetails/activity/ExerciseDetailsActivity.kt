/*
 * Runs one exercise screen. It reads the task and its grade, unit and detail ids from the
 * launching bundle, then shows a header with the running score, a horizontal strip of question
 * numbers, and a type 2 or type 3 fragment chosen by the task's cType. The strip and the fragment
 * stay in step both ways: tapping a number scrolls the fragment, and numberQuestionChangeState
 * lets a caller highlight a number. Point events arriving while the screen is started add to
 * listTask.point. On leaving, a changed task's score is posted to the server, and a sticky
 * UPDATE_POINT event follows on success.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.unitdetails.adapter.OrdinalNumberAdapter
import com.melsatix.alokiddymath.unitdetails.fragment.Type2Fragment
import com.melsatix.alokiddymath.unitdetails.fragment.Type3Fragment
import com.melsatix.alokiddymath.unitdetails.model.ListTask
import com.melsatix.alokiddymath.unitdetails.model.Point
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExerciseDetailsActivity : BaseActivity(), View.OnClickListener {

    //UI
    private var type3Fragment: Type3Fragment? = null
    private var type2Fragment: Type2Fragment? = null
    private var ordinalNumberAdapter: OrdinalNumberAdapter? = null

    //Data
    private var listTask: ListTask? = null
    private var sharePrefUtil: SharePrefUtil? = null
    private var questions: List<Question>? = ArrayList()
    private var categoryId: Int = 0
    private var unitId: Int = 0
    private var detailId: Int = 0
    private var timeStart: Long = 0
    private var timeEnd: Long = 0

    /**
     * Public flag that gates the screen: while it is false, number taps are ignored and back
     * presses neither post the score nor close the screen.
     */
    var isCanClick: Boolean = true

    override fun onStart() {
        super.onStart()
        // Point events are handled only while the screen is started. Because the subscriber is
        // sticky, registering also delivers the latest sticky Point at once.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_details)
        sharePrefUtil = SharePrefUtil(this)
        val bundleExtra: Bundle? = intent.getBundleExtra("INTENT_BUNDLE_EXTRA")
        // Without the bundle nothing is set up, and the layout stays empty.
        if (bundleExtra != null) {
            listTask = bundleExtra.getSerializable("INTENT_EXERCISE_DETAIL") as ListTask
            categoryId = bundleExtra.getInt("INTENT_GRADE_ID")
            unitId = bundleExtra.getInt("INTENT_UNIT_ID")
            detailId = bundleExtra.getInt("INTENT_DETAIL_ID")
            questions = listTask?.questions
            // totalPoint is set before initUI so the header can hide the score when no question
            // has answers.
            listTask?.totalPoint = getTotalPoint()
            // Start time used by postPoint to compute the seconds spent on the task.
            timeStart = System.currentTimeMillis()
            initUI()
            initOrdinalNumber()
            initTypeFragment()
        }
    }

    // One point per question that has answers
    private fun getTotalPoint(): Int {
        // With null questions the total is 0. For example, three questions whose answers are [a,
        // b], empty and null count as 1.
        var totalPoint = 0
        questions?.forEach {question ->
            if (question.answers != null && question.answers!!.isNotEmpty()) {
                totalPoint++
            }
        }
        return totalPoint
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitleHeader).text = listTask?.name
        findViewById<TextView>(R.id.tvPoint).visibility = View.VISIBLE
        // A zero total hides the score label, although its text is still set below.
        if (listTask?.totalPoint == 0) {
            findViewById<TextView>(R.id.tvPoint).visibility = View.GONE
        }
        // point_format is filled with the current point and then the total point.
        findViewById<TextView>(R.id.tvPoint).text = String.format(resources?.getText(R.string.point_format).toString(), listTask?.point, listTask?.totalPoint)
        findViewById<ConstraintLayout>(R.id.clHeader).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        // The info icon appears only when the task has an explain URL, which onClick opens in a
        // dialog.
        if (!listTask?.explainUrl.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.imgInfo).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgInfo).setImageResource(R.mipmap.ic_suggest)
        } else {
            findViewById<ImageView>(R.id.imgInfo).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgInfo).setOnClickListener(this)
    }

    private fun initOrdinalNumber() {
        ordinalNumberAdapter = OrdinalNumberAdapter(questions)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcvOrdinalNumber).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcvOrdinalNumber).adapter = ordinalNumberAdapter
        ordinalNumberAdapter?.setOnNumberClickListener(object : IItemClickListener {
            override fun onItemClick(position: Int) {
                // A tap clears every highlight, marks the tapped question, redraws the strip and
                // scrolls the fragment to that question.
                if (isCanClick) {
                    questions?.forEach { question ->
                        question.isNumberClicked = false
                    }
                    questions!![position].isNumberClicked = true
                    ordinalNumberAdapter?.notifyDataSetChanged()
                    numberQuestionClick(position)
                }
            }
        })
    }

    private fun initTypeFragment() {
        // Only cType 3 and 2 get a fragment. Any other value leaves the container empty and both
        // fragment fields null.
        if (listTask?.cType == 3) {
            type3Fragment = Type3Fragment().newInstance()
            displayFragment(type3Fragment!!)
        } else if (listTask?.cType == 2) {
            type2Fragment = Type2Fragment().newInstance()
            displayFragment(type2Fragment!!)
        }
    }

    private fun numberQuestionClick(position: Int) {
        // type3Fragment takes precedence. If neither fragment exists, nothing scrolls.
        if (type3Fragment != null) {
            type3Fragment?.scrollToQuestion(position)
        } else {
            type2Fragment?.scrollToQuestion(position)
        }
    }

    /**
     * Scrolls the strip to position and highlights it without calling back into the fragment.
     * position must be a valid index into questions.
     */
    fun numberQuestionChangeState(position: Int) {
        findViewById<RecyclerView>(R.id.rcvOrdinalNumber).smoothScrollToPosition(position)
        questions?.forEach { question ->
            question.isNumberClicked = false
        }
        questions!![position].isNumberClicked = true
        ordinalNumberAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns an empty list rather than null when no questions were loaded.
     */
    fun getQuestions(): List<Question> {
        return questions ?: ArrayList()
    }

    fun getListTask(): ListTask? {
        return listTask
    }

    private fun postPoint() {
        // The score is sent only for a logged-in user who is online. A logged-out user gets no
        // message, and an offline one gets a toast.
        if (sharePrefUtil != null && sharePrefUtil!!.isLogged) {
            if (Util.isOnline(this)) {
                // A null user id is sent as 0.
                val userId = sharePrefUtil!!.userInfo!!.id ?: 0
                timeEnd = System.currentTimeMillis()
                // Whole seconds since onCreate: for example, 95,400 ms gives 95.
                val spentTime = (timeEnd - timeStart) / 1000
                val detailPoint = getDetailPoint()
                Log.e("DetailsPoint", detailPoint)
                val sign = Util.md5("YOUR_SECRET_KEY")
                val service = ApiUtils.getAPIService()
                // The request runs on the io scheduler and its result is handled on the main
                // thread. Status 1 posts a sticky UPDATE_POINT string for subscribers; any other
                // status toasts the server message.
                service?.postPoint(sign, userId, categoryId, unitId, detailId, spentTime, detailPoint)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ result ->
                        if (result?.status == 1) {
                            EventBus.getDefault().postSticky("UPDATE_POINT")
                        } else {
                            Util.showShortToast(this, result?.message.toString())
                        }
                    }, { error ->
                        Util.showShortToast(this, error.message.toString())
                    })
            } else
                Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
        }
    }

    /**
     * Builds "id-passed-point". For example, id 12, passed, point 7 gives "12-1-7". An unchanged
     * task reports 100 as its point, and a null id appears as the text null.
     */
    private fun getDetailPoint(): String {
        val detailPoint: StringBuilder = StringBuilder()
        val exerciseId: Int? = listTask?.id
        // listTask is non-null here because postPoint is only reached from onBackPressed after a
        // null check.
        val isPass = if (listTask!!.isPassed) 1 else 0
        val point: Int
        if (listTask!!.isChanged) {
            point = listTask!!.point
        } else {
            point = 100
        }
        detailPoint.append("$exerciseId-$isPass-$point")
        return detailPoint.toString()
    }

    override fun onBackPressed() {
        // The score is posted before super.onBackPressed finishes the screen, and only for a
        // changed task.
        if (isCanClick && listTask != null && listTask!!.isChanged) {
            postPoint()
        }
        if (isCanClick) {
            super.onBackPressed()
        }
    }

    /**
     * replace drops any fragment already in frContainer. On API 23 and lower, pending transactions
     * are executed before the commit.
     */
    private fun displayFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.frContainer, fragment)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            transaction.commit()
        } else {
            fragmentManager.executePendingTransactions()
            transaction.commit()
        }
    }


    /**
     * Each Point adds its value to the task total, so a point of 5 plus an event of 2 shows 7. The
     * label is then refreshed with the same format as initUI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(point: Point) {
        if (listTask != null) {
            listTask!!.point += point.point
            findViewById<TextView>(R.id.tvPoint).text = String.format(resources?.getText(R.string.point_format).toString(), listTask?.point, listTask?.totalPoint)
        }
    }

    override fun onClick(v: View?) {
        // Only the back and info icons use this listener. Back goes through onBackPressed, so
        // isCanClick and score posting apply to it too.
        when (v!!.id) {
            R.id.imgBack -> onBackPressed()
            R.id.imgInfo
            -> {
                if (Util.isOnline(this)) {
                    DialogUtils.showDialogExplain(this, listTask?.explainUrl, true)
                } else {
                    Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
                }
            }
        }
    }

}
