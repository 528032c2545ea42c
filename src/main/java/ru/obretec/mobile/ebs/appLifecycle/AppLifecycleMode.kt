package ru.obretec.mobile.ebs.appLifecycle

/**
 * Состояние приложения: на экране или в фоне.
 */
enum class AppLifecycleMode {
    BACKGROUND,
    FOREGROUND
}
