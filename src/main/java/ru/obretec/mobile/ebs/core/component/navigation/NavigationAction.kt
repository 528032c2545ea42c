package ru.obretec.mobile.ebs.core.component.navigation

/** How a screen is put into the navigation chain. */
enum class NavigationAction {
    NEW_ROOT,
    NAVIGATE_TO,
    REPLACE_SCREEN
}
