package com.solralio.payment_sdk.scanner

import android.util.Range

import java.util.Comparator

// Orders FPS ranges by their upper bound first, then by the width of the range.
object FpsRangeComparator : Comparator<Range<Int>> {
    override fun compare(range1: Range<Int>, range2: Range<Int>): Int {
        // Key is upper*100 + width, so [30,30] gives 3000 and sorts before [15,30] at 3015.
        return (range1.upper * 100 + (range1.upper - range1.lower)) - (range2.upper * 100 + (range2.upper - range2.lower))
    }
}
