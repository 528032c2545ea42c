/*
 * Three constants naming a chat's modes: AUTH, HISTORY_MODE and ONLINE_MODE.
 */
package ru.obretec.mobile.ebs.chat

enum class ChatMode {
    AUTH, HISTORY_MODE, ONLINE_MODE
}
