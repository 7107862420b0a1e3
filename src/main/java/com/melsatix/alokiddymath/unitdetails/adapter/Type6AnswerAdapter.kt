/*
 * Shows one answer card per Answer in a list and lets the user pick answers before grading, then
 * marks each card after grading. setData loads a new list and resets the grading state. Taps
 * change the isAnswered flags on the shared Answer objects until checkResult turns on result mode
 * and redraws every row. In result mode each bind colours its card and updates countCorrect and
 * isHaveWrong, and binding the last position picks the success or failure sound from those values.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.unitdetails.holder.Type6AnswerHolder
import com.melsatix.alokiddymath.unitdetails.model.Answer
import com.melsatix.alokiddymath.utils.Util

class Type6AnswerAdapter(
    private var context: Context,
    private var answers: MutableList<Answer>?
) : RecyclerView.Adapter<Type6AnswerHolder>() {

    /**
     * Result mode: cards show ticks and crosses and no longer react to taps.
     */
    private var isResult: Boolean = false
    /**
     * True lets several answers be selected at once, false keeps at most one selected.
     */
    private var isMultiChoice: Boolean = false
    /**
     * Set when a bind in result mode finds a selected wrong answer, and cleared only by setData or
     * clearData.
     */
    private var isHaveWrong: Boolean = false
    /**
     * Selected correct answers, recounted over the whole list whenever a selected correct answer
     * is bound in result mode, and 0 until then.
     */
    private var countCorrect: Int = 0

    /**
     * Replaces the list and leaves result mode, so the new question starts ungraded with nothing
     * counted.
     */
    fun setData(
        arrAnswer: MutableList<Answer>?,
        isMultiChoice: Boolean
    ) {
        this.answers = arrAnswer
        this.isMultiChoice = isMultiChoice
        isResult = false
        isHaveWrong = false
        countCorrect = 0
        notifyDataSetChanged()
    }

    /**
     * Empties the current list in place and resets grading state, but unlike setData it does not
     * notify the RecyclerView.
     */
    fun clearData() {
        answers!!.clear()
        isResult = false
        isHaveWrong = false
        countCorrect = 0
    }

    fun checkResult() {
        isResult = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Type6AnswerHolder {
        return Type6AnswerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_type_6_answer, parent, false)
        )
    }

    override fun onBindViewHolder(holder: Type6AnswerHolder, position: Int) {
        val answer: Answer = answers!![position]

        // The formula line shows only when correctName is non-empty, and the text line only when
        // name is non-empty and not ".".
        when {
            answer.correctName.isNullOrEmpty() && answer.name.isNullOrEmpty() -> {
                holder.tvAnswerCode.visibility = View.GONE
                holder.tvAnswer.visibility = View.GONE
            }
            answer.correctName.isNullOrEmpty() && !answer.name.isNullOrEmpty() -> {
                holder.tvAnswerCode.visibility = View.GONE
                if (answer.name.equals(".")) {
                    holder.tvAnswer.visibility = View.GONE
                } else {
                    holder.tvAnswer.visibility = View.VISIBLE
                }
            }
            !answer.correctName.isNullOrEmpty() && answer.name.isNullOrEmpty() -> {
                holder.tvAnswerCode.visibility = View.VISIBLE
                holder.tvAnswer.visibility = View.GONE
            }
            !answer.correctName.isNullOrEmpty() && !answer.name.isNullOrEmpty() -> {
                holder.tvAnswerCode.visibility = View.VISIBLE
                if (answer.name.equals(".")) {
                    holder.tvAnswer.visibility = View.GONE
                } else {
                    holder.tvAnswer.visibility = View.VISIBLE
                }
            }
        }

        holder.tvAnswer.text = answers!![position].name
        try {
            // Any exception from rendering the formula is logged and the row is still drawn.
            holder.tvAnswerCode.setLatex(answers!![position].correctName.toString())
        } catch (ex: Exception) {
            Log.e("Exception", ex.message.toString())
        }


        if (isResult) {
            holder.mcvAnswer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yellow))
            // Selected and correct gives a green card with a tick, selected and wrong gives a red
            // card with a cross, and a correct answer nobody selected keeps the yellow card but
            // still gets a tick.
            if (answer.trueOrFalse == 1 && answer.isAnswered) {
                countCorrect = answers!!.count { it.trueOrFalse == 1 && it.isAnswered }
                holder.imgStatus.visibility = View.VISIBLE
                holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                holder.mcvAnswer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green))
            } else {
                holder.imgStatus.visibility = View.INVISIBLE
                if (answer.trueOrFalse == 0 && answer.isAnswered) {
                    isHaveWrong = true
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ic_x)
                    holder.mcvAnswer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red))
                }

                if (answer.trueOrFalse == 1) {
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                }
            }
            // Example with two correct answers: if both were selected and no wrong one was,
            // countCorrect is 2, which equals countAnswer, so the last row plays the success
            // sound. If a wrong answer was also picked, isHaveWrong gives the failure sound.
            val countAnswer = answers!!.count { it -> it.trueOrFalse == 1 }
            if (countAnswer == countCorrect) {
                if (!isHaveWrong) {
                    if (position == answers!!.size - 1) {
                        Util.playAudioResult(context, true)
                    }
                }
            }
            if ((countAnswer != countCorrect || isHaveWrong) && (position == answers!!.size - 1)) {
                Util.playAudioResult(context, false)
            }
        } else {
            // The grading icon is hidden here because a recycled holder may still show one from
            // result mode.
            holder.imgStatus.visibility = View.INVISIBLE
            if (answer.isAnswered) {
                holder.mcvAnswer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.orange))
            } else {
                holder.mcvAnswer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yellow))
            }
            holder.itemView.setOnClickListener {
                // The listener set during an earlier normal-mode bind stays on the view after
                // checkResult, so this check stops taps from changing answers once graded.
                if (!isResult) {
                    if (!isMultiChoice) {
                        // Single choice clears the first selected answer and then selects the
                        // tapped one, so tapping the current choice leaves it selected.
                        answers!!.firstOrNull { item -> item.isAnswered }?.isAnswered = false
                        answers!![position].isAnswered = true
                    } else {
                        answer.isAnswered = !answer.isAnswered
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (answers != null) answers!!.size else 0
    }
}
