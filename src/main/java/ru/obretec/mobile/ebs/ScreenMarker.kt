package ru.obretec.mobile.ebs

/**
 * Маркирует класс экрана
 */
interface ScreenMarker
