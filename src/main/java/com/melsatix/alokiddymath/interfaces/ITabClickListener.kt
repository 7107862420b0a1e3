/*
 * Single-method callback that reports which tab position was clicked.
 */
package com.melsatix.alokiddymath.interfaces

fun interface  ITabClickListener {
    fun onTabClick(position: Int)
}
