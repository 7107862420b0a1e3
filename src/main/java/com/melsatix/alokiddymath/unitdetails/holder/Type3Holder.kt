/*
 * Holds one question row's views for a RecyclerView: title text, a WebView, a nested answers list,
 * two buttons and an image.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R

class Type3Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each view is found once, when the holder is built; if an id is missing from the layout, the
     * cast of null throws.
     */
    var tvTitleQuestion = itemView.findViewById(R.id.tvTitleQuestion) as TextView
    var wvThreads = itemView.findViewById(R.id.wvThreads) as WebView
    var rcvAnswers = itemView.findViewById(R.id.rcvAnswers) as RecyclerView
    var btnCheck = itemView.findViewById(R.id.btnCheck) as Button
    var btnExplain = itemView.findViewById(R.id.btnExplain) as Button
    var imgSuggest = itemView.findViewById(R.id.imgSuggest) as ImageView
}
