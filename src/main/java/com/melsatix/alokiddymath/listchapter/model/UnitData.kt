/*
 * Tapped-unit event holding the zero-based chapter and unit positions.
 */
package com.melsatix.alokiddymath.listchapter.model

class UnitData(val posChapter : Int, val posUnit : Int) {}
