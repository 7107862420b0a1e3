/*
 * Renders a vertical list of chapters in which each row shows the chapter name and holds a nested
 * list of that chapter's units. Binding a row builds a fresh ListUnitAdapter with the row's
 * position and the shared lock flag, so unit taps can report which chapter they belong to.
 */
package com.melsatix.alokiddymath.listchapter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.listchapter.holder.ListChapterHolder
import com.melsatix.alokiddymath.listchapter.model.ListChapterData

class ListChapterAdapter : RecyclerView.Adapter<ListChapterHolder> {

    private var context: Context
    private var listChapter: List<ListChapterData>? = null
    private var isLock = false

    constructor(context: Context, listChapter: List<ListChapterData>?, isLock: Boolean) : super() {
        this.context = context
        this.listChapter = listChapter
        this.isLock = isLock
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListChapterHolder {
        return ListChapterHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_chapter, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ListChapterHolder, position: Int) {
        val chapterData = listChapter!![position]
        holder.tvChapter.text = chapterData.name

        val listUnit = chapterData.listUnit
        // The chapter position passed here becomes posChapter in each UnitData posted from this
        // row; for example, tapping the second unit of the third chapter posts (2, 1).
        val unitAdapter = ListUnitAdapter(position, listUnit, isLock)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        holder.rcvListUnit.layoutManager = layoutManager
        holder.rcvListUnit.adapter = unitAdapter
    }

    override fun getItemCount(): Int {
        return listChapter?.size ?: 0
    }
}
