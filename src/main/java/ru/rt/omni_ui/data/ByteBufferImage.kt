/*
 * Pairs a mutable name with a mutable ByteBuffer of content.
 */
package ru.rt.omni_ui.data

import java.nio.ByteBuffer

data class ByteBufferImage(
    var name: String,
    var file: ByteBuffer
)
