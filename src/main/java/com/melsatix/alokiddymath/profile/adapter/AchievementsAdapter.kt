/*
 * Binds a list of achievements into rows that show the unit learned, the point total and a grade
 * image loaded with Glide. Each row's image comes either from a bundled avatar chosen by row
 * position or from a remote path stored on the item. When the row position has a bundled avatar,
 * that avatar is also the remote load's error fallback.
 */
package com.melsatix.alokiddymath.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.profile.holder.AchievementsHolder
import com.melsatix.alokiddymath.profile.model.Achievements

class AchievementsAdapter(private val context: Context, private val arrAchievements: List<Achievements>?) :
    RecyclerView.Adapter<AchievementsHolder>() {

    /**
     * Fallback images indexed by row position. Rows 0 through 14 have one and later rows get none;
     * for example, row 15 with no imageUrl leaves imgGrade untouched.
     */
    private val arrImage = arrayListOf(
        R.mipmap.bg_avatar_1,
        R.mipmap.bg_avatar_2,
        R.mipmap.bg_avatar_3,
        R.mipmap.bg_avatar_4,
        R.mipmap.bg_avatar_5,
        R.mipmap.bg_avatar_1_sgp,
        R.mipmap.bg_avatar_2_sgp,
        R.mipmap.bg_avatar_3_sgp,
        R.mipmap.bg_avatar_4_sgp,
        R.mipmap.bg_avatar_5_sgp,
        R.mipmap.bg_avatar_1_sgp,
        R.mipmap.bg_avatar_2_sgp,
        R.mipmap.bg_avatar_3_sgp,
        R.mipmap.bg_avatar_4_sgp,
        R.mipmap.bg_avatar_5_sgp
    )

    override fun onBindViewHolder(holder: AchievementsHolder, position: Int) {
        // The non-null assertion holds because getItemCount returns 0 for a null list, so no row
        // is ever bound in that case.
        val achievements = arrAchievements!![position]

        holder.tvUnitLearned.text = achievements.unitLearned
        holder.tvStar.text = achievements.totalPoint.toString()

        // Bundled avatars are used when there is no remote image, or as its error placeholder
        if (achievements.imageUrl.isNullOrEmpty()) {
            if (position < arrImage.size) {
                // A blank or null imageUrl means only the positional avatar is shown.
                Glide.with(context).load(arrImage[position]).into(holder.imgGrade)
            }
        } else {
            if (position < arrImage.size) {
                // The trimmed imageUrl is appended to a fixed prefix, so stray whitespace around
                // the stored path does not break the request.
                Glide.with(context)
                    .load("https://cdn.example" + achievements.imageUrl!!.trim())
                    .error(arrImage[position])
                    .into(holder.imgGrade)
            } else {
                // Past the end of arrImage there is no fallback, so a failed load leaves the image
                // empty.
                Glide.with(context)
                    .load("https://cdn.example" + achievements.imageUrl!!.trim())
                    .into(holder.imgGrade)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list shows as an empty list instead of failing.
        return arrAchievements?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AchievementsHolder {
        return AchievementsHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_achievement, parent, false)
        )
    }

}
