/*
 * Holds one answer cell's views: plain text, a LaTeX formula view, the card around them and a
 * status image.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.melsatix.alokiddymath.R
import ru.noties.jlatexmath.JLatexMathView

class Type6AnswerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvAnswer = itemView.findViewById(R.id.tvAnswer) as TextView
    var mcvAnswer = itemView.findViewById(R.id.mcvAnswer) as MaterialCardView
    var imgStatus = itemView.findViewById(R.id.imgStatus) as ImageView
    /**
     * Cast to the LaTeX view class, so the layout must declare that class under this id.
     */
    var tvAnswerCode = itemView.findViewById(R.id.tvAnswerCode) as JLatexMathView
}
