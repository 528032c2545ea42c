/*
 * Lists two zones, INSIDE and OUTSIDE, with no further data.
 */
package app.model.info

enum class Zone { INSIDE, OUTSIDE }
