/*
 * Sealed base for the notification list entries, so a when-match over its subclasses can be
 * exhaustive.
 */
package ru.obretec.mobile.ebs.notification

sealed class NotificationItem
