/*
 * Builds a MOBILE support message from registered user info, filling the user name from the last,
 * first and patronymic names and the person's email, each passed through nullToEmpty.
 */
package ru.obretec.mobile.ebs.support

import io.reactivex.functions.Function
import app.registration.model.UserInfo
import app.person.format.getLastFirstPatronymicNames
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.support.model.contact.SupportMessage
import ru.obretec.mobile.ebs.support.model.contact.SupportType

object MobileSupportMapper: Function<UserInfo, SupportMessage> {

  override fun apply(info: UserInfo) =
      SupportMessage(
          type = SupportType.MOBILE,
          userName = info.person.getLastFirstPatronymicNames().nullToEmpty(),
          userEmail = info.person.email.nullToEmpty()
      )
}
