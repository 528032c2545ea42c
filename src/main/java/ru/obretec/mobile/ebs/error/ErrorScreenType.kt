/*
 * Chooses between an inline error view and a full-screen error fragment.
 */
package ru.obretec.mobile.ebs.error

enum class ErrorScreenType {
    FRAGMENT,
    VIEW
}
