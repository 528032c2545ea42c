package ru.obretec.mobile.ebs.common.model.support

/**
 * The API names the support reply under this package; it is the one support model.
 */
typealias AskQuestionResponse = ru.obretec.mobile.ebs.support.model.about.AskQuestionResponse
