/*
 * Declares the auth view contract, adding nothing beyond BaseView's defaults.
 */
package ru.obretec.mobile.ebs.presentation.auth

import ru.obretec.mobile.ebs.presentation.base.BaseView

interface AuthView : BaseView
