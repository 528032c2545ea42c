// Stand-in for the input-mask library (com.redmadrobot:input-mask-android, not served by any registry):
// a custom mask symbol: inside [] brackets [character] accepts the characters of [characterSet].
package com.redmadrobot.inputmask.model

data class Notation(val character: Char, val characterSet: String, val isOptional: Boolean)
