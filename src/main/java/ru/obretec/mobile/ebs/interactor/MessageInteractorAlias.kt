package ru.obretec.mobile.ebs.interactor

/** The random-number check interactor under the name the settings screens use. */
typealias MessageInteractor = ru.obretec.mobile.ebs.core.interactor.message.MessageInteractor
