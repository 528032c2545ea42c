/*
 * Holds three URL strings and an integer messenger type, all read-only.
 */
package ru.rt.omni_ui.view

class Settings(
    val httpUrl: String,
    val fsUrl: String,
    val wsUrl: String,
    val messengerType: Int
) {

}
