/*
 * Callback that reports the position of a question that was checked.
 */
package com.melsatix.alokiddymath.interfaces

interface IQuestionCheckedListener {
    fun onChecked(position: Int)
}
