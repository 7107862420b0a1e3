/*
 * Caches one answer item's views, all found by id once at construction: a label, a formula view, a
 * plain text view, a card and a status image.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.melsatix.alokiddymath.R

import ru.noties.jlatexmath.JLatexMathView

class Type3AnswerHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var tvLabel : TextView = itemView!!.findViewById(R.id.tvLabel)
    /**
     * This field is a JLatexMathView, not a TextView, so binding code must set its content through
     * that view's own API.
     */
    var tvAnswerCode : JLatexMathView = itemView!!.findViewById(R.id.tvAnswerCode)
    var tvAnswer : TextView = itemView!!.findViewById(R.id.tvAnswer)
    var mcvAnswer : MaterialCardView = itemView!!.findViewById(R.id.mcvAnswer)
    var imgStatus : ImageView = itemView!!.findViewById(R.id.imgStatus)
}
