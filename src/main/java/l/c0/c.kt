/*
 * Binary-searches a sorted int range, and maps a buffer position to an index through that search.
 */
package l.c0

import l.x

object c {
    @JvmStatic
    fun a(array: IntArray, key: Int, fromIndex: Int, toIndex: Int): Int {
        var lo = fromIndex
        var hi = toIndex - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            if (midVal < key) {
                lo = mid + 1
            } else if (midVal > key) {
                hi = mid - 1
            } else {
                return mid
            }
        }
        // On a miss, lo is the insertion point, encoded as -lo-1 so it stays negative even for 0;
        // b inverts it back.
        return -lo - 1
    }

    // Index of the segment that contains the byte at bufferPos
    @JvmStatic
    fun b(bufferSegment: x, bufferPos: Int): Int {
        val result = a(
            bufferSegment.D(),
            bufferPos + 1,
            0,
            bufferSegment.E().size
        )
        // For example, if D() held [3, 7, 10], bufferPos 3 searches for 4, misses with -2, and
        // inverts to 1.
        return if (result < 0) result.inv() else result
    }
}
