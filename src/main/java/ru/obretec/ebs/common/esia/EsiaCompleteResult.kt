package ru.obretec.ebs.common.esia

/** Объект, хранящий данные в GET параметрах complete url от ЕСИА. */
data class EsiaCompleteResult(val code: String, val state: String)
