package ru.obretec.mobile.ebs.data.support.model

// The support contacts under the name the support screen uses.
typealias SupportInfo = ru.obretec.mobile.ebs.support.model.contact.SupportInfo
