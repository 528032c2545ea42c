/*
 * Converts values for display: spoken Russian digit words in a string become digit characters, and
 * each recording step maps to its instruction drawable. Both functions are pure and share no
 * state.
 */
package ru.obretec.mobile.ebs.extensions

import androidx.annotation.DrawableRes
import verification.model.RecordStep
import ru.obretec.mobile.ebs.android.R

// Replaces spoken digit words with digits; any other word is kept and followed by a separator
fun String.convertTextDigitsToNumberDigits(): String {
    val ret = StringBuilder()
    // Splitting on single spaces yields empty tokens for repeated spaces; the filter drops them so
    // they add neither text nor separators.
    for (s in split(' ').filter(String::isNotEmpty)) {
        when (s) {
            "ноль", "0" -> ret.append("0")
            "один", "1" -> ret.append("1")
            "два", "2" -> ret.append("2")
            "три", "3" -> ret.append("3")
            "четыре", "4" -> ret.append("4")
            "пять", "5" -> ret.append("5")
            "шесть", "6" -> ret.append("6")
            "семь", "7" -> ret.append("7")
            "восемь", "8" -> ret.append("8")
            "девять", "9" -> ret.append("9")
            else -> ret.append(s + ", ")
        }
    }
    // Non-digit words were followed by ", "; turning every comma into a space keeps words apart
    // while digits run together, e.g. "код один два" gives "код, 12" and then "код  12".
    return ret.toString().replace(',', ' ')
}


@DrawableRes
fun RecordStep.toImageResId(): Int {
    // Any step not listed falls back to the distortion drawable.
    return when (this) {
        RecordStep.TURN_RIGHT -> R.drawable.v2_vd_record_step_turn_right
        RecordStep.TURN_LEFT -> R.drawable.v2_vd_record_step_turn_left
        RecordStep.RAISE_EYEBROW -> R.drawable.v2_vd_record_step_raise_eyebrow
        RecordStep.SMILE -> R.drawable.v2_vd_record_step_smile
        RecordStep.BLINK -> R.drawable.v2_vd_record_step_blink
        RecordStep.TURN_DOWN -> R.drawable.v2_vd_record_step_turn_down
        RecordStep.TURN_UP -> R.drawable.v2_vd_record_step_turn_up
        else -> R.drawable.v2_vd_record_step_distortion
    }
}
