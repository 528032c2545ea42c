/*
 * An immutable value holding a user's name, email, phone and login strings.
 */
package ru.obretec.mobile.ebs.chat

data class UserChatCredentials(
    val name: String,
    val email: String,
    val phone: String,
    val login: String
)
