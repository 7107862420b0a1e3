/*
 * Holds one answer cell's views: an answer image, the card around it and a status image.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.melsatix.alokiddymath.R

class Type5AnswerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * A missing id makes this cast throw.
     */
    var imgAnswer = itemView.findViewById(R.id.imgAnswer) as ImageView
    var mcvAnswer = itemView.findViewById(R.id.mcvAnswer) as MaterialCardView
    var imgStatus = itemView.findViewById(R.id.imgStatus) as ImageView
}
