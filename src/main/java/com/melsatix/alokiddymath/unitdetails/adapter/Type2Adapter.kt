/*
 * Binds each Question to a card with a title, an HTML introduction in a web view, and its answers
 * in a two-column grid run by a Type2AnswerAdapter. Check is honoured once per question and only
 * after at least one answer is answered. A successful check sets isChecked, swaps which button is
 * enabled, asks the answer adapter to show results and notifies the listener given to
 * setOnQuestionCheckedListener. The Explain and suggestion dialogs each need a network connection,
 * and show a toast when offline.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IQuestionCheckedListener
import com.melsatix.alokiddymath.unitdetails.holder.Type2Holder
import com.melsatix.alokiddymath.unitdetails.model.Answer
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.Util

class Type2Adapter(private val context: Context, private val questions: List<Question>?) :
    RecyclerView.Adapter<Type2Holder>() {

    /**
     * Receives the question's position each time a check succeeds.
     */
    private var iQuestionCheckedListener: IQuestionCheckedListener? = null

    fun setOnQuestionCheckedListener(iQuestionCheckedListener: IQuestionCheckedListener?) {
        this.iQuestionCheckedListener = iQuestionCheckedListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Type2Holder =
        Type2Holder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_type_2, parent, false)
        )

    override fun onBindViewHolder(holder: Type2Holder, position: Int) {
        val question = questions!![position]
        holder.tvTitleQuestion.text = question.name
        Util.loadHtmlUrl(holder.wvThreads, question.introduction)
        // Before a check only Check is enabled, and after it only Explain, so the two enabled
        // states are always opposite here.
        holder.btnExplain.isEnabled = questions[position].isChecked
        holder.btnCheck.isEnabled = !questions[position].isChecked
        // introductionText is the content of the Explain dialog, so the button is hidden when it
        // is null or empty.
        if (question.introductionText.isNullOrEmpty()) {
            holder.btnExplain.visibility = View.GONE
        } else {
            holder.btnExplain.visibility = View.VISIBLE
        }
        if (question.explainUrl.isNullOrEmpty()) {
            holder.imgSuggest.visibility = View.GONE
        } else {
            holder.imgSuggest.visibility = View.VISIBLE
        }
        // Keeps this bind's answer adapter for the Check handler to call setResult on. It stays
        // null when there are no answers, and setResult is then skipped.
        var adapterType2: Type2AnswerAdapter? = null
        // sortedBy returns a new list ordered by displayOrder. For example, orders 3, 1, 2 are
        // shown as 1, 2, 3.
        val answers: List<Answer>? =
            questions[position].answers?.sortedBy { answer -> answer.displayOrder }
        // With no answers there is nothing to check, so Check is hidden and Explain is enabled at
        // once. The grid adapter is cleared so a recycled holder does not keep the previous
        // question's answers.
        if (answers.isNullOrEmpty()) {
            holder.btnCheck.visibility = View.GONE
            holder.btnExplain.isEnabled = true
            holder.rcvAnswers.adapter = null
        } else {
            holder.btnCheck.visibility = View.VISIBLE
            // The flag is true only when multipleChoose is exactly 1, and any other value gives
            // false.
            adapterType2 = Type2AnswerAdapter(
                context,
                answers.toMutableList(),
                questions[position].multipleChoose == 1
            )
            adapterType2.setQuestion(questions[position])
            holder.rcvAnswers.layoutManager = GridLayoutManager(context, 2)
            // Nested scrolling is turned off on the inner grid.
            holder.rcvAnswers.isNestedScrollingEnabled = false
            holder.rcvAnswers.adapter = adapterType2
        }
        holder.btnCheck.setOnClickListener {
            // Repeat taps after a check do nothing. A tap with no answered answer is also ignored,
            // which leaves the question unchecked.
            if (!questions[position].isChecked) {
                if (questions[position].answers!!.count { answer -> answer.isAnswered } > 0) {
                    questions[position].isChecked = true
                    holder.btnExplain.isEnabled = true
                    holder.btnCheck.isEnabled = false
                    adapterType2?.setResult()
                    iQuestionCheckedListener?.onChecked(position)
                }
            }
        }
        holder.btnExplain.setOnClickListener {
            if (Util.isOnline(context)) {
                // The dialog opens only after the question is checked, or when it has no answers
                // at all.
                if (questions[position].isChecked || answers.isNullOrEmpty())
                    DialogUtils.showDialogExplain(context, question.introductionText, true)
            } else {
                val message = context.resources.getString(R.string.no_internet_connection)
                Util.showShortToast(context, message)
            }
        }
        holder.imgSuggest.setOnClickListener {
            if (Util.isOnline(context)) {
                // The suggestion dialog loads explainUrl and needs the same online check as
                // Explain.
                DialogUtils.showDialogExplain(context, question.explainUrl, true)
            } else {
                val message = context.resources.getString(R.string.no_internet_connection)
                Util.showShortToast(context, message)
            }
        }
    }

    /**
     * A null list gives zero cards, so onBindViewHolder's !! only runs on a non-null list.
     */
    override fun getItemCount(): Int = questions?.size ?: 0
}
