/*
 * Shows answer options as image cards sized by setItemWidthHeight and lets the user choose one or
 * toggle several. Each image is loaded by appending the answer's imageFile path to a fixed base
 * address. setData swaps in a list and resets result state, and checkResult switches binds to
 * result mode. In result mode, stroke colours and tinted icons mark correct and wrong picks, and
 * the bind of the last position plays a success or failure sound. No events are posted, and the
 * wrong-answer flag lives in the adapter itself.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.annotation.SuppressLint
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
import com.melsatix.alokiddymath.unitdetails.holder.Type5AnswerHolder
import com.melsatix.alokiddymath.unitdetails.model.Answer
import com.melsatix.alokiddymath.utils.Util

class Type5AnswerAdapter(
    private val context: Context,
    private var answers: MutableList<Answer>?
) :
    RecyclerView.Adapter<Type5AnswerHolder>() {
    private var isMultiChoice = false
    private var isResult = false
    /**
     * Applied as the card's width and height on every bind, so cards get size 0 until
     * setItemWidthHeight is called.
     */
    private var widthItem = 0
    private var heightItem = 0
    /**
     * Set while binding in result mode when a chosen answer is wrong. Only setData and clearData
     * reset it.
     */
    private var isHaveWrong = false
    private var countCorrect = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Type5AnswerHolder {
        return Type5AnswerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_type_5_answer, parent, false)
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(arrAnswer: MutableList<Answer>?, isMultiChoice: Boolean) {
        answers = arrAnswer
        this.isMultiChoice = isMultiChoice
        isResult = false
        isHaveWrong = false
        countCorrect = 0
        notifyDataSetChanged()
    }

    /**
     * The list is cleared in place, and it is the same list object passed to setData or the
     * constructor, so the caller's list is emptied too. No notify is sent, so the view refreshes
     * only when the caller triggers it. The answer list must not be null here.
     */
    fun clearData() {
        answers!!.clear()
        isResult = false
        isHaveWrong = false
        countCorrect = 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItemWidthHeight(widthItem: Int, heightItem: Int) {
        this.widthItem = widthItem
        this.heightItem = heightItem
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun checkResult() {
        isResult = true
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: Type5AnswerHolder, position: Int) {
        Glide.with(context).load("https://learning-portal.example" + answers!![position].imageFile?.trim()).into(holder.imgAnswer)
        // The cast requires the card to be the item root placed directly in the RecyclerView.
        val params = holder.mcvAnswer.layoutParams as RecyclerView.LayoutParams
        params.width = widthItem
        params.height = heightItem
        holder.mcvAnswer.layoutParams = params

        // In result mode the stroke starts yellow. Chosen correct answers get a green tick and
        // stroke and raise countCorrect. Chosen wrong answers get a red X and stroke and set
        // isHaveWrong. Unchosen correct answers show only a green tick.
        if (isResult) {
            holder.mcvAnswer.strokeColor =
                ContextCompat.getColor(context, R.color.yellow)
            if (answers!![position].trueOrFalse == 1 && answers!![position].isAnswered) {
                countCorrect++
                holder.imgStatus.visibility = View.VISIBLE
                holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                ImageViewCompat.setImageTintList(
                    holder.imgStatus,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green))
                )
                holder.mcvAnswer.strokeColor = ContextCompat.getColor(context, R.color.green)
            } else {
                holder.imgStatus.visibility = View.INVISIBLE
                if (answers!![position].trueOrFalse == 0 && answers!![position].isAnswered) {
                    isHaveWrong = true
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ic_x)
                    ImageViewCompat.setImageTintList(
                        holder.imgStatus,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red2))
                    )
                    holder.mcvAnswer.strokeColor = ContextCompat.getColor(context, R.color.red2)
                }
                if (answers!![position].trueOrFalse == 1) {
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ic_tick)
                    ImageViewCompat.setImageTintList(
                        holder.imgStatus,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green))
                    )
                }
            }

            // Example: three correct answers, two of them chosen, plus one wrong pick.
            // countCorrect is 2, not 3, and isHaveWrong is true, so binding the last row plays the
            // failure sound.
            val correctCount = answers!!.count { it.trueOrFalse == 1 }
            if (correctCount == countCorrect && !isHaveWrong) {
                if (position == answers!!.size - 1) {
                    Util.playAudioResult(context, true)
                }
            }
            if (correctCount != countCorrect || isHaveWrong) {
                if (position == answers!!.size - 1) {
                    Util.playAudioResult(context, false)
                }
            }
        } else {
            holder.imgStatus.visibility = View.INVISIBLE
            if (answers!![position].isAnswered) {
                holder.mcvAnswer.strokeColor =
                    ContextCompat.getColor(context, R.color.orange)
            } else {
                holder.mcvAnswer.strokeColor =
                    ContextCompat.getColor(context, R.color.yellow)
            }
            // A listener set during an earlier bind stays attached after checkResult, because the
            // result branch sets none. The isResult check is what blocks taps at that point.
            // Single choice clears the previous pick first, and multi choice toggles this row.
            holder.itemView.setOnClickListener {
                if (!isResult) {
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
