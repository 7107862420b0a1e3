/*
 * Sorts answers in ascending order of displayOrder, so a sorted list follows the display sequence.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import com.melsatix.alokiddymath.unitdetails.model.Answer

class VideoRelatedActivityAnswerOrderComparator : Comparator<Answer> {
    override fun compare(o1: Answer, o2: Answer): Int {
        return compareValues(o1.displayOrder, o2.displayOrder)
    }

}
