/*
 * Sorts answers by ascending displayOrder using compareValues, so a null order sorts first.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import com.melsatix.alokiddymath.unitdetails.model.Answer
import java.util.Comparator
import kotlin.comparisons.compareValues

internal class VideoActivityAnswerOrderComparator : Comparator<Answer> {
    override fun compare(a: Answer, b: Answer): Int = compareValues(a.displayOrder, b.displayOrder)
}
