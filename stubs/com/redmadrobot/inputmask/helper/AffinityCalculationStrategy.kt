// Stand-in for the input-mask library (com.redmadrobot:input-mask-android, not served by any registry):
// how well a text fits a mask, used to pick among the primary and the affine formats.
package com.redmadrobot.inputmask.helper

enum class AffinityCalculationStrategy {
    /** Every character of the text that the mask keeps counts +1, every one it drops -1. */
    WHOLE_STRING,
    /** The length of the text's prefix that the mask keeps unchanged. */
    PREFIX;

    fun calculateAffinity(mask: Mask, text: String): Int {
        val result = mask.apply(com.redmadrobot.inputmask.model.CaretString(text, text.length))
        return when (this) {
            WHOLE_STRING -> result.affinity
            PREFIX -> result.formattedText.string.zip(text).takeWhile { (a, b) -> a == b }.size
        }
    }
}
