// Stand-in for the input-mask library (com.redmadrobot:input-mask-android, not served by any registry):
// a text with the position of the caret in it.
package com.redmadrobot.inputmask.model

data class CaretString(val string: String, val caretPosition: Int)
