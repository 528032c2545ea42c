package common.extensions

/** This string, or [defaultValue] when it is null or empty. */
fun String?.orDefault(defaultValue: String): String = if (isNullOrEmpty()) defaultValue else this
