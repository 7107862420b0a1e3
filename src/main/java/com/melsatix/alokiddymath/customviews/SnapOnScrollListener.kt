/*
 * A scroll listener that, on each scroll step, asks the snap helper which view it would settle on
 * and passes that view's adapter position to the callback. It keeps the last position it reported,
 * so the callback fires only when the position changes and not on every onScrolled call.
 */
package com.melsatix.alokiddymath.customviews

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

// Tells the listener which item the snap helper settles on while the list scrolls
class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private val behavior: Behavior,
    private val onSnapPositionChangeListener: OnSnapPositionChangeListener
) : RecyclerView.OnScrollListener() {

    enum class Behavior { NOTIFY_ON_SCROLL }

    interface OnSnapPositionChangeListener {
        fun onSnapPositionChange(position: Int)
    }

    /**
     * Starts at NO_POSITION, so the first snap view found is always reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (behavior) {
            Behavior.NOTIFY_ON_SCROLL -> notifySnapPosition(recyclerView)
        }
    }

    private fun notifySnapPosition(recyclerView: RecyclerView) {
        // With no layout manager or no snap view yet, nothing is reported and the stored position
        // stays as it was.
        val layoutManager = recyclerView.layoutManager ?: return
        val snapView = snapHelper.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(snapView)
        if (position != snapPosition) {
            snapPosition = position
            onSnapPositionChangeListener.onSnapPositionChange(position)
        }
    }
}
