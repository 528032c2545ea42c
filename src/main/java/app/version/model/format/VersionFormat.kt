package app.version.model.format

import app.version.model.AppVersion

/**
 * Reads the leading dotted number of a version name, e.g. "2.10.1-rc (45)" gives 2.10.1; text
 * without one gives 0.
 */
fun String.normalize(): AppVersion {
    val dotted = Regex("""\d+(\.\d+)*""").find(trim())?.value ?: return AppVersion(listOf(0))
    return AppVersion(dotted.split('.').map { it.toIntOrNull() ?: 0 })
}
