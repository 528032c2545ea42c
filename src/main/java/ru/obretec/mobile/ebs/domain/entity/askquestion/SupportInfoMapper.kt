package ru.obretec.mobile.ebs.domain.entity.askquestion

import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo

/**
 * Turns the support data of an error into the values of the support form: the stack trace goes
 * into the message, the contact fields stay empty for the user to fill.
 */
object SupportInfoMapper {

    fun toAskQuestionValues(info: SupportInfo): AskQuestionValues =
        AskQuestionValues(message = info.stackTrace)
}
