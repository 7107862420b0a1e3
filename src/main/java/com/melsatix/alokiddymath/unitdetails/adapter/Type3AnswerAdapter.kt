/*
 * Renders answer options as lettered cards, each with an optional plain text and an optional LaTeX
 * formula, and lets the user choose one option or toggle several depending on isMultiChoice. Taps
 * change isAnswered on the shared Answer objects and rebind the whole list. After setResult, every
 * bind colours its card by correctness, and the bind of the last position settles the outcome: it
 * posts Point(1) or the "QUESTION_WRONG" string on the EventBus and plays a sound. The click
 * handler and the result checks read isChecked and isHaveWrong from the question given to
 * setQuestion.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.unitdetails.holder.Type3AnswerHolder
import com.melsatix.alokiddymath.unitdetails.model.Answer
import com.melsatix.alokiddymath.unitdetails.model.Point
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.utils.Util
import org.greenrobot.eventbus.EventBus

class Type3AnswerAdapter(
    private val context: Context,
    private val answers: List<Answer>?,
    private val isMultiChoice: Boolean
) :
    RecyclerView.Adapter<Type3AnswerHolder>() {
    /**
     * The label is picked by position, so rows past index 9 have no entry here.
     */
    private val arrLabel = arrayListOf("A:", "B:", "C:", "D:", "E:", "F:", "G:", "H:", "I:", "K:")
    private var question: Question? = null
    private var isResult = false
    /**
     * Counts rows bound in result mode that are both correct and chosen. It is compared with the
     * total number of correct answers when the last row is bound.
     */
    private var countCorrect = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Type3AnswerHolder {
        return Type3AnswerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_type_3_answer, parent, false)
        )
    }

    /**
     * Resetting the counter here makes each new question start from zero correct picks.
     */
    fun setQuestion(question: Question?) {
        this.question = question
        countCorrect = 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setResult() {
        // Nothing in this class sets isResult back to false, so every later bind uses the result
        // branch.
        isResult = true
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: Type3AnswerHolder, position: Int) {

        holder.tvLabel.text = arrLabel[position]
        // Which text views show depends on which fields are non-empty. Name alone shows plain
        // text, correctName alone shows the formula, both show both, and neither hides both. A
        // name of exactly "." hides the plain text.
        if (answers!![position].correctName.isNullOrEmpty() && !answers[position].name.isNullOrEmpty()) {
            holder.tvAnswerCode.visibility = View.GONE
            if (answers[position].name == ".") {
                holder.tvAnswer.visibility = View.GONE
            } else {
                holder.tvAnswer.visibility = View.VISIBLE
            }
        } else if (!answers[position].correctName.isNullOrEmpty() && answers[position].name.isNullOrEmpty()) {
            holder.tvAnswerCode.visibility = View.VISIBLE
            holder.tvAnswer.visibility = View.GONE
        } else if (!answers[position].correctName.isNullOrEmpty() && !answers[position].name.isNullOrEmpty()) {
            holder.tvAnswerCode.visibility = View.VISIBLE
            if (answers[position].name == ".") {
                holder.tvAnswer.visibility = View.GONE
            } else {
                holder.tvAnswer.visibility = View.VISIBLE
            }
        } else {
            holder.tvAnswerCode.visibility = View.GONE
            holder.tvAnswer.visibility = View.GONE
        }

        holder.tvAnswer.text = answers!![position].name
        // A formula that setLatex rejects is logged and skipped, so the rest of the row still
        // binds.
        try {
            holder.tvAnswerCode.setLatex(answers!![position].correctName.toString())
        } catch (e: Exception) {
            Log.e("Exception", e.message.toString())
        }

        // The card starts yellow. A chosen correct answer turns green with a tick and raises
        // countCorrect. A chosen wrong answer turns red with an X and flags the question as having
        // a wrong answer. An unchosen correct answer keeps yellow but shows a tick.
        if (isResult) {
            holder.mcvAnswer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yellow))
            if (answers!![position].trueOrFalse == 1 && answers[position].isAnswered) {
                countCorrect++
                holder.imgStatus.visibility = View.VISIBLE
                holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                holder.mcvAnswer.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.green
                    )
                )
            } else {
                holder.imgStatus.visibility = View.INVISIBLE
                if (answers!![position].trueOrFalse == 0 && answers[position].isAnswered) {
                    question?.isHaveWrong = true
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ic_x)
                    holder.mcvAnswer.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red4
                        )
                    )
                }
                if (answers!![position].trueOrFalse == 1) {
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                }
            }

            // The overall result is reported once the last answer has been bound
            val correctCount = answers!!.count { it.trueOrFalse == 1 }
            // Success needs four things: every correct answer was counted as chosen, no wrong pick
            // was flagged, this is the last row, and the point has not been added yet. Marking
            // isPointPlussed keeps a later rebind from posting Point(1) again. Example: two
            // correct answers, both chosen and nothing wrong: countCorrect reaches 2 by the last
            // row, which equals correctCount 2, so one point is posted.
            if (correctCount == countCorrect && question?.isHaveWrong == false && position == answers!!.size - 1 && !answers!![position].isPointPlussed) {
                answers!![position].isPointPlussed = true
                EventBus.getDefault().post(Point(1))
                Util.playAudioResult(context, true)
            }
            // Example: two correct answers but only one chosen gives countCorrect 1, which is not
            // 2, so binding the last row posts "QUESTION_WRONG" and plays the failure sound.
            if (correctCount != countCorrect || question?.isHaveWrong == true) {
                if (position == answers!!.size - 1) {
                    EventBus.getDefault().post("QUESTION_WRONG")
                    Util.playAudioResult(context, false)
                }
            }
        } else {
            // Before results, chosen rows are orange and the others yellow. Once the question is
            // checked, chosen rows become green with a tick or red with an X, and unchosen correct
            // rows show a tick.
            holder.imgStatus.visibility = View.INVISIBLE
            if (answers!![position].isAnswered) {
                holder.mcvAnswer.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.orange
                    )
                )
                if (question != null && question?.isChecked == true) {
                    if (answers!![position].trueOrFalse != 1) {
                        holder.imgStatus.visibility = View.VISIBLE
                        holder.imgStatus.setImageResource(R.mipmap.ic_x)
                        holder.mcvAnswer.setCardBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.red4
                            )
                        )
                    } else {
                        holder.imgStatus.visibility = View.VISIBLE
                        holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                        holder.mcvAnswer.setCardBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.green
                            )
                        )
                    }
                }
            } else {
                holder.mcvAnswer.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.yellow
                    )
                )
                if (question != null && question?.isChecked == true) {
                    if (answers!![position].trueOrFalse == 1) {
                        holder.imgStatus.visibility = View.VISIBLE
                        holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                    }
                }
            }
            // Taps do nothing when no question is set or it is already checked. In single choice,
            // the previous pick is cleared before this one is set. The full rebind is needed
            // because another row's state may have changed.
            holder.itemView.setOnClickListener {
                if (question != null && question?.isChecked == false) {
                    if (!isMultiChoice) {
                        answers!!.find { it.isAnswered }?.isAnswered = false
                        answers!![position].isAnswered = true
                    } else {
                        answers!![position].isAnswered = !answers!![position].isAnswered
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A null answer list shows as an empty list.
        return answers?.size ?: 0
    }
}
