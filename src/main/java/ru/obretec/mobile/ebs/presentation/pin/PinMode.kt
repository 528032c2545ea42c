/*
 * Screen states: create a PIN, repeat it, or check it.
 */
package ru.obretec.mobile.ebs.presentation.pin

enum class PinMode {
    GENERATE_PIN,
    CONFIRM_PIN,
    CHECK_PIN
}
