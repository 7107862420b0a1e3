/*
 * Single-method callback that reports the position of a clicked list item.
 */
package com.melsatix.alokiddymath.interfaces

fun interface IItemClickListener {
    fun onItemClick(position: Int)
}
