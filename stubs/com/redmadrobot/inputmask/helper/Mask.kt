// Stand-in for the input-mask library (com.redmadrobot:input-mask-android, not served by any registry):
// a text mask. Format: "[...]" holds input slots (0 digit, 9 optional digit, A letter, a optional letter,
// _ letter or digit, - optional letter or digit, or a custom Notation's character); "{...}" holds fixed
// characters that belong to the extracted value; any other character is fixed and only shown;
// "\" escapes the next character.
package com.redmadrobot.inputmask.helper

import com.redmadrobot.inputmask.model.CaretString
import com.redmadrobot.inputmask.model.Notation

class Mask(format: String, customNotations: List<Notation> = emptyList(), private val rightToLeft: Boolean = false) {

    /** The masked text, the value the slots and "{}" characters make up, how well the text fit, whether every required slot is filled. */
    data class Result(
        val formattedText: CaretString,
        val extractedValue: String,
        val affinity: Int,
        val complete: Boolean
    )

    private sealed class Token {
        class Fixed(val char: Char, val extracted: Boolean) : Token()
        class Slot(val accepts: (Char) -> Boolean, val optional: Boolean) : Token()
    }

    private val tokens: List<Token> = parse(format, customNotations).let { if (rightToLeft) it.reversed() else it }

    fun apply(text: CaretString, autocomplete: Boolean = false): Result {
        val input = if (rightToLeft) text.string.reversed() else text.string
        val caretIn = if (rightToLeft) input.length - text.caretPosition else text.caretPosition
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var affinity = 0
        var complete = true
        var j = 0
        var caretOut = -1
        var t = 0
        while (t < tokens.size) {
            if (caretOut < 0 && j >= caretIn) caretOut = formatted.length
            val token = tokens[t]
            if (token is Token.Fixed) {
                if (j >= input.length && !autocomplete) break
                formatted.append(token.char)
                if (token.extracted) extracted.append(token.char)
                if (j < input.length && input[j] == token.char) {
                    j++
                    affinity++
                }
                t++
                continue
            }
            token as Token.Slot
            if (j >= input.length) {
                if (!token.optional) complete = false
                // The rest can only be empty slots or fixed characters after them.
                if (tokens.drop(t).any { it is Token.Slot && !it.optional }) complete = false
                break
            }
            val c = input[j]
            when {
                token.accepts(c) -> {
                    formatted.append(c)
                    extracted.append(c)
                    j++
                    affinity++
                    t++
                }
                token.optional -> t++
                else -> {
                    j++
                    affinity--
                }
            }
        }
        affinity -= input.length - j
        if (caretOut < 0) caretOut = formatted.length
        val shown = if (rightToLeft) formatted.reverse().toString() else formatted.toString()
        val value = if (rightToLeft) extracted.reverse().toString() else extracted.toString()
        val caret = if (rightToLeft) shown.length - caretOut else caretOut
        return Result(CaretString(shown, caret), value, affinity, complete)
    }

    private fun parse(format: String, customNotations: List<Notation>): List<Token> {
        val result = ArrayList<Token>()
        var mode = ' '
        var escaped = false
        for (c in format) {
            if (escaped) {
                result.add(if (mode == '[') slot(c, customNotations) else Token.Fixed(c, mode == '{'))
                escaped = false
                continue
            }
            when {
                c == '\\' -> escaped = true
                c == '[' || c == '{' -> mode = c
                c == ']' || c == '}' -> mode = ' '
                mode == '[' -> result.add(slot(c, customNotations))
                else -> result.add(Token.Fixed(c, mode == '{'))
            }
        }
        return result
    }

    private fun slot(c: Char, customNotations: List<Notation>): Token {
        customNotations.firstOrNull { it.character == c }?.let { notation ->
            return Token.Slot({ notation.characterSet.contains(it) }, notation.isOptional)
        }
        return when (c) {
            '0' -> Token.Slot(Char::isDigit, false)
            '9' -> Token.Slot(Char::isDigit, true)
            'A' -> Token.Slot(Char::isLetter, false)
            'a' -> Token.Slot(Char::isLetter, true)
            '_' -> Token.Slot(Char::isLetterOrDigit, false)
            '-' -> Token.Slot(Char::isLetterOrDigit, true)
            else -> Token.Fixed(c, true)
        }
    }
}
