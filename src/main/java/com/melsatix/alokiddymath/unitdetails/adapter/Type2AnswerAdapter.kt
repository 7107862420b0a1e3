/*
 * Shows one question's answer images, lets the child select one answer (single choice) or toggle
 * several (multi choice), and after setResult marks each row as correct or wrong. In result mode,
 * binding the last row decides the outcome: a Point(1) event and success sound when every correct
 * answer and no wrong one was picked, otherwise a "QUESTION_WRONG" event and failure sound. That
 * decision reads countCorrect and the question's isHaveWrong flag, which bindings of earlier rows
 * write, so it reflects only rows bound before the last one.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.unitdetails.holder.Type2AnswerHolder
import com.melsatix.alokiddymath.unitdetails.model.Answer
import com.melsatix.alokiddymath.unitdetails.model.Point
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.utils.Util
import org.greenrobot.eventbus.EventBus

class Type2AnswerAdapter(private val context: Context, private val answers: List<Answer>?, private var isMultiChoice: Boolean)
    : RecyclerView.Adapter<Type2AnswerHolder>() {

    /**
     * Count of answers that are both correct (trueOrFalse 1) and selected; recounted over the
     * whole list whenever such a row binds in result mode, and stays 0 if none does.
     */
    private var countCorrect: Int = 0
    private var question: Question? = null

    /**
     * Resets countCorrect so the tally starts fresh for this question; the question's isHaveWrong
     * flag is left unchanged.
     */
    fun setQuestion(question: Question?) {
        this.question = question
        countCorrect = 0
    }

    private var isResult: Boolean = false
    /**
     * Limits the wrong-outcome event and sound to one post per adapter, though the last row can
     * rebind many times.
     */
    private var isWrongPosted: Boolean = false

    /**
     * Rebinds every row in result mode so ticks, crosses and the outcome are shown.
     */
    fun setResult() {
        isResult = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Type2AnswerHolder {
        return Type2AnswerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_type_2_answer, parent, false))
    }

    override fun getItemCount() = answers?.size ?: 0

    override fun onBindViewHolder(holder: Type2AnswerHolder, position: Int) {
        // The trimmed image path is appended to a fixed base URL; answers is assumed non-null
        // whenever there are rows.
        Glide.with(context).load("https://learning-app.example" + answers!![position].imageFile?.trim()).into(holder.imgAnswer)

        if (isResult) {
            holder.mcvAnswer.strokeColor = ContextCompat.getColor(context, R.color.yellow)
            // Selected and correct: green tick and stroke, and countCorrect is refreshed from the
            // whole list.
            if (answers!![position].trueOrFalse == 1 && answers!![position].isAnswered) {
                countCorrect = answers!!.count { it.trueOrFalse == 1 && it.isAnswered }
                holder.imgStatus.visibility = View.VISIBLE
                holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                ImageViewCompat.setImageTintList(holder.imgStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green)))
                holder.mcvAnswer.strokeColor = ContextCompat.getColor(context, R.color.green)
            } else {
                holder.imgStatus.visibility = View.INVISIBLE
                // Selected but wrong: red cross and stroke, and the question is flagged so the
                // last row takes the wrong branch.
                if (answers!![position].trueOrFalse == 0 && answers!![position].isAnswered) {
                    question?.isHaveWrong = true
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ic_x)
                    ImageViewCompat.setImageTintList(holder.imgStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red4)))
                    holder.mcvAnswer.strokeColor = ContextCompat.getColor(context, R.color.red4)
                }
                // Correct but not selected: the green tick shows the missed answer while the
                // stroke stays yellow.
                if (answers!![position].trueOrFalse == 1) {
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                    ImageViewCompat.setImageTintList(holder.imgStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green)))
                }
            }

            // Example: trueOrFalse [1, 1, 0] with the first two selected gives 2 and countCorrect
            // 2 with no wrong flag, so binding position 2 posts Point(1); selecting only the first
            // gives countCorrect 1 and the wrong branch. A null question never earns the point.
            val countQuestionCorrect = answers!!.count { it.trueOrFalse == 1 }
            if (countQuestionCorrect == countCorrect && question?.isHaveWrong == false) {
                if (position == answers!!.size - 1) {
                    // The flag on the last answer stops the point being posted again when the last
                    // row rebinds.
                    if (!answers!![position].isPointPlussed) {
                        answers!![position].isPointPlussed = true
                        EventBus.getDefault().post(Point(1))
                        Util.playAudioResult(context, true)
                    }
                }
            }

            // The condition is the exact opposite of the success one, so at most one outcome fires
            // for a given state.
            if (countQuestionCorrect != countCorrect || question?.isHaveWrong == true)
                if (position == answers!!.size - 1 && !isWrongPosted) {
                    isWrongPosted = true
                    EventBus.getDefault().post("QUESTION_WRONG")
                    Util.playAudioResult(context, false)
                }
        } else {

            holder.imgStatus.visibility = View.INVISIBLE
            if (answers!![position].isAnswered) {
                holder.mcvAnswer.strokeColor = ContextCompat.getColor(context, R.color.orange)
                // Once checked, each selected row shows its verdict: green tick and stroke if
                // correct, red cross and stroke if not.
                if (question?.isChecked == true) {
                    if (answers!![position].trueOrFalse == 1) {
                        holder.imgStatus.visibility = View.VISIBLE
                        holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                        ImageViewCompat.setImageTintList(holder.imgStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green)))
                        holder.mcvAnswer.strokeColor = ContextCompat.getColor(context, R.color.green)
                    } else {
                        holder.imgStatus.visibility = View.VISIBLE
                        holder.imgStatus.setImageResource(R.mipmap.ic_x)
                        ImageViewCompat.setImageTintList(holder.imgStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red4)))
                        holder.mcvAnswer.strokeColor = ContextCompat.getColor(context, R.color.red4)
                    }
                }
            } else {
                holder.mcvAnswer.strokeColor = ContextCompat.getColor(context, R.color.yellow)
                // After checking, unselected correct answers still get a green tick.
                if (question?.isChecked == true && answers!![position].trueOrFalse == 1) {
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                    ImageViewCompat.setImageTintList(holder.imgStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green)))
                }
            }

            holder.itemView.setOnClickListener {
                // Selection changes only while the question is unchecked; a null question blocks
                // it too.
                if (question?.isChecked == false) {
                    if (!isMultiChoice) { // Single choice: clear the previous selection first
                        // Clearing the first selected answer keeps at most one selection, as this
                        // path never leaves two.
                        answers!!.firstOrNull { it.isAnswered }?.isAnswered = false
                        answers!![position].isAnswered = true
                    } else
                        answers!![position].isAnswered = !answers!![position].isAnswered
                    notifyDataSetChanged()
                }
            }
        }
    }
}
