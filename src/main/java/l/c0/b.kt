/*
 * Maps a code point position in UTF-8 bytes to the matching UTF-16 char position, parses single
 * hex digits and exposes a lowercase hex digit table, with public one-letter methods forwarding to
 * private ones. The position walk decodes each sequence, checking lead and continuation bytes,
 * overlong forms, surrogates and range. It checks for the target before rejecting a code point, so
 * a malformed or rejected character at the target still yields its start index.
 */
package l.c0

import l.e_2
import l.h_2

object b {
    /**
     * Lowercase hex digits; entry i is the character for value i.
     */
    private val a: CharArray = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    @JvmStatic
    fun a(encodedBytes: ByteArray, targetCodePoint: Int): Int = c(encodedBytes, targetCodePoint)

    @JvmStatic
    fun b(digit: Char): Int = e(digit)

    // Converts a code point index in UTF-8 bytes to a UTF-16 char index.
    // Returns -1 on malformed input or on control characters other than \n and \r.
    private fun c(encodedBytes: ByteArray, targetCodePoint: Int): Int {
        val length = encodedBytes.size
        var byteIndex = 0
        var utf16Index = 0
        var codePointIndex = 0
        // If the target is never reached, including when it is negative, the total UTF-16 length
        // is returned. Example: bytes 61 C3 A9 ('a', 'é'): target 1 returns 1, and target 2
        // returns 2.
        while (byteIndex < length) {
            val firstByte = encodedBytes[byteIndex].toInt()
            if (firstByte >= 0) {
                var codePoint = firstByte
                byteIndex++
                if (codePointIndex == targetCodePoint) {
                    return utf16Index
                }
                codePointIndex++
                if (codePoint != 10 && codePoint != 13
                    && (codePoint in 0..31 || codePoint in 127..159) || codePoint == 65533
                ) {
                    return -1
                }
                // An ASCII byte always adds one UTF-16 unit.
                utf16Index += if (codePoint < 65536) 1 else 2
                // Run of single-byte characters
                while (byteIndex < length && encodedBytes[byteIndex] >= 0) {
                    codePoint = encodedBytes[byteIndex].toInt()
                    byteIndex++
                    if (codePointIndex == targetCodePoint) {
                        return utf16Index
                    }
                    codePointIndex++
                    if (codePoint != 10 && codePoint != 13
                        && (codePoint in 0..31 || codePoint in 127..159) || codePoint == 65533
                    ) {
                        return -1
                    }
                    utf16Index += if (codePoint < 65536) 1 else 2
                }
            } else {
                val codePoint: Int
                // A sign-extended lead byte of form 110xxxxx shifts right by 5 to -2; 1110xxxx
                // shifted by 4 and 11110xxx shifted by 3 also give -2, while continuation bytes
                // and leads from 0xF8 up reach the -1 branch.
                if (firstByte shr 5 == -2) {
                    // Two-byte sequence
                    if (length <= byteIndex + 1) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    val secondByte = encodedBytes[byteIndex + 1].toInt()
                    // Continuation bytes must have the form 10xxxxxx.
                    if (secondByte and 192 != 128) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    // Assembles the payload bits of both bytes; a result below 128 is an overlong
                    // encoding and is rejected.
                    codePoint = secondByte xor 3968 xor (firstByte shl 6)
                    if (codePoint < 128) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    byteIndex += 2
                } else if (firstByte shr 4 == -2) {
                    // Three-byte sequence
                    if (length <= byteIndex + 2) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    val secondByte = encodedBytes[byteIndex + 1].toInt()
                    if (secondByte and 192 != 128) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    val thirdByte = encodedBytes[byteIndex + 2].toInt()
                    if (thirdByte and 192 != 128) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    codePoint = thirdByte xor -0x1e080 xor (secondByte shl 6) xor (firstByte shl 12)
                    if (codePoint < 2048) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    // UTF-16 surrogate values 0xD800..0xDFFF are not valid code points in UTF-8.
                    if (codePoint in 55296..57343) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    byteIndex += 3
                } else {
                    // Four-byte sequence
                    if (firstByte shr 3 != -2) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    if (length <= byteIndex + 3) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    val secondByte = encodedBytes[byteIndex + 1].toInt()
                    if (secondByte and 192 != 128) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    val thirdByte = encodedBytes[byteIndex + 2].toInt()
                    if (thirdByte and 192 != 128) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    val fourthByte = encodedBytes[byteIndex + 3].toInt()
                    if (fourthByte and 192 != 128) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    codePoint = fourthByte xor 0x381f80 xor (thirdByte shl 6) xor (secondByte shl 12) xor (firstByte shl 18)
                    if (codePoint > 0x10ffff) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    if (codePoint in 55296..57343) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    // Four-byte forms below 0x10000 are overlong; valid ones lie in
                    // 0x10000..0x10FFFF and need a surrogate pair, so utf16Index later advances by
                    // 2.
                    if (codePoint < 65536) {
                        if (codePointIndex == targetCodePoint) return utf16Index
                        return -1
                    }
                    byteIndex += 4
                }
                if (codePointIndex == targetCodePoint) {
                    return utf16Index
                }
                codePointIndex++
                if (codePoint != 10 && codePoint != 13
                    && (codePoint in 0..31 || codePoint in 127..159) || codePoint == 65533
                ) {
                    return -1
                }
                // Example: 61 F0 9F 98 80 ('a' then U+1F600) with target 2 returns 3, because the
                // second code point takes two UTF-16 units.
                utf16Index += if (codePoint < 65536) 1 else 2
            }
        }
        return utf16Index
    }

    @JvmStatic
    fun d(result: h_2, buffer: e_2, offset: Int, length: Int) {
        // Passes result.g() with the given offset and length to buffer.u0.
        buffer.u0(result.g(), offset, length)
    }

    /**
     * Accepts either case, so 'B' gives 11; any other character, such as 'g', throws
     * IllegalArgumentException.
     */
    private fun e(digit: Char): Int = when (digit) {
        in '0'..'9' -> digit - '0'
        in 'a'..'f' -> digit - 'a' + 10
        in 'A'..'F' -> digit - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $digit")
    }

    /**
     * Returns the same array instance on every call, not a copy.
     */
    @JvmStatic
    fun f(): CharArray = a
}
