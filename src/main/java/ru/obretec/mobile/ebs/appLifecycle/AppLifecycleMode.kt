package ru.obretec.mobile.ebs.appLifecycle

/** Видно ли приложение пользователю */
enum class AppLifecycleMode {
    FOREGROUND,
    BACKGROUND
}
