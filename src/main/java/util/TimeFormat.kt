/*
 * Formats a count of seconds as zero-padded hours, minutes and seconds.
 */
package util

object TimeFormat {
    /** 3725 seconds give "01:02:05". */
    fun format(seconds: Int) = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
}
