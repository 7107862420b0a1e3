/*
 * Caches the unit-learned text, star text and grade image views of one achievements row, found by
 * id once when the holder is built; a null view throws at construction.
 */
package com.melsatix.alokiddymath.profile.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsatix.alokiddymath.R

class AchievementsHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var tvUnitLearned: TextView = itemView!!.findViewById(R.id.tvUnitLearned)
    var tvStar: TextView = itemView!!.findViewById(R.id.tvStar)
    var imgGrade: ImageView = itemView!!.findViewById(R.id.imgGrade)
}
