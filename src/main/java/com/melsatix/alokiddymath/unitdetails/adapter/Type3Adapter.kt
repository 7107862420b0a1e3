/*
 * Binds each question as a card with a title, an HTML introduction in a web view and a nested
 * Type3AnswerAdapter listing its answers by displayOrder. Check succeeds only when some answer is
 * selected; it marks the question checked, swaps the enabled buttons, switches the nested adapter
 * to results and reports the position to the listener. Explanation and suggestion dialogs open
 * only while online.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IQuestionCheckedListener
import com.melsatix.alokiddymath.unitdetails.holder.Type3Holder
import com.melsatix.alokiddymath.unitdetails.model.Question
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.Util

class Type3Adapter(private val context: Context, private val questions: List<Question>?)
    : RecyclerView.Adapter<Type3Holder>() {

    private var iQuestionCheckedListener: IQuestionCheckedListener? = null

    fun setOnQuestionCheckedListener(iQuestionCheckedListener: IQuestionCheckedListener?) {
        this.iQuestionCheckedListener = iQuestionCheckedListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Type3Holder {
        return Type3Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_type_3, parent, false))
    }

    override fun onBindViewHolder(holder: Type3Holder, position: Int) {
        val question = questions!![position]
        holder.tvTitleQuestion.text = question.name
        Util.loadHtmlUrl(holder.wvThreads, question.introduction)
        // Explain is usable only after checking and Check only before, so each question is checked
        // once.
        holder.btnExplain.isEnabled = questions!![position].isChecked
        holder.btnCheck.isEnabled = !questions!![position].isChecked

        if(question.introductionText.isNullOrEmpty())
            holder.btnExplain.visibility = View.GONE
        else
            holder.btnExplain.visibility = View.VISIBLE

        if(question.explainUrl.isNullOrEmpty())
            holder.imgSuggest.visibility = View.GONE
        else
            holder.imgSuggest.visibility = View.VISIBLE
        // sortedBy makes a new list of the same Answer objects, so selections made in the nested
        // adapter show through question.answers in the Check handler.
        val answers = questions!![position].answers?.sortedBy { it.displayOrder }
        var type3AnswerAdapter: Type3AnswerAdapter? = null
        // A question without answers cannot be checked, so Explain is enabled at once and a
        // recycled holder's old adapter is removed.
        if (answers.isNullOrEmpty()) {
            holder.btnCheck.visibility = View.GONE
            holder.btnExplain.isEnabled = true
            holder.rcvAnswers.adapter = null
        } else {
            holder.btnCheck.visibility = View.VISIBLE
            val isMultiChoice = questions!![position].multipleChoose == 1
            // A new nested adapter is built on each bind; multipleChoose 1 allows toggling several
            // answers.
            type3AnswerAdapter = Type3AnswerAdapter(context, answers.toMutableList(), isMultiChoice)
            type3AnswerAdapter.setQuestion(questions!![position])
            holder.rcvAnswers.layoutManager = LinearLayoutManager(context)
            holder.rcvAnswers.isNestedScrollingEnabled = false
            holder.rcvAnswers.adapter = type3AnswerAdapter
        }

        holder.btnCheck.setOnClickListener {
            // Example: with no answer selected the count is 0 and the click does nothing; with one
            // selected the question becomes checked.
            if (!questions!![position].isChecked && questions!![position].answers!!.count { it.isAnswered } > 0) {
                questions!![position].isChecked = true
                holder.btnExplain.isEnabled = true
                holder.btnCheck.isEnabled = false
                type3AnswerAdapter?.setResult()
                iQuestionCheckedListener?.onChecked(position)
            }
        }

        holder.btnExplain.setOnClickListener {
            if (Util.isOnline(context)) {
                // Matches the enabling rule above: only after checking or when there are no
                // answers.
                if (questions!![position].isChecked || answers.isNullOrEmpty())
                    DialogUtils.showDialogExplain(context, question.introductionText, true)
            } else Util.showShortToast(context, context.resources.getString(R.string.no_internet_connection))
        }

        holder.imgSuggest.setOnClickListener {
            if (Util.isOnline(context))
                DialogUtils.showDialogExplain(context, question.explainUrl, true)
            else
                Util.showShortToast(context, context.resources.getString(R.string.no_internet_connection))
        }
    }

    override fun getItemCount() = questions?.size ?: 0
}
