/*
 * Packs support contact data into Android extras: support info is mapped to ask-question values,
 * their non-blank fields go into a Bundle under fixed keys, and that Bundle is attached to the
 * Intent under the caller's key.
 */
package ru.obretec.mobile.ebs.extensions

import android.content.Intent
import android.os.Bundle
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.domain.entity.askquestion.SupportInfoMapper
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo

fun Bundle.putAskQuestionValues(value: AskQuestionValues): Bundle {
    // Blank fields are left out rather than stored empty, so a reader finds them absent.
    value.email.takeUnless { it.isBlank() }?.let {
        putString("entity.AskQuestionValues.email", it)
    }
    value.phone.takeUnless { it.isBlank() }?.let {
        putString("entity.AskQuestionValues.phone", it)
    }
    value.name.takeUnless { it.isBlank() }?.let {
        putString("entity.AskQuestionValues.name", it)
    }
    value.message.takeUnless { it.isBlank() }?.let {
        putString("entity.AskQuestionValues.message", it)
    }
    return this
}

fun Intent.putSupportInfo(key: String, supportInfo: SupportInfo?): Intent {
    // A null support info leaves the Intent unchanged.
    supportInfo?.let {
        val bundle = Bundle().putAskQuestionValues(SupportInfoMapper.toAskQuestionValues(it))
        putExtra(key, bundle)
    }
    return this
}
