package ru.obretec.mobile.ebs.presentation.error

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.io.PrintWriter
import java.io.StringWriter
import ru.obretec.ebs.common.esia.EsiaAccessDeniedOfPermissionsException
import ru.obretec.ebs.common.network.InternetConnectionException
import ru.obretec.ebs.core.api.app.exception.BlockedRegistrationIllegalStateException
import ru.obretec.ebs.core.api.app.exception.BlockedUserException
import ru.obretec.ebs.core.api.app.exception.DoubleRegistrationAppException
import ru.obretec.ebs.core.api.app.exception.RootAvailableAppException
import ru.obretec.ebs.core.api.expanse.exception.MajorAppVersionExpanseException
import ru.obretec.ebs.core.api.expanse.exception.OsAppVersionExpanseException
import ru.obretec.ebs.core.exception.EbsException
import ru.obretec.ebs.security.skzi.api.ChangeCheckSumException
import ru.obretec.ebs.security.skzi.api.IntegrityCheckFailedSkziException
import ru.obretec.ebs.security.skzi.api.LoadCASkziException
import ru.obretec.ebs.security.skzi.api.LoadCRLSkziException
import ru.obretec.ebs.security.skzi.api.NotVerifySkziException
import ru.obretec.ebs.security.skzi.api.RegistrationFailedSkziException
import ru.obretec.ebs.security.skzi.api.SkziException
import ru.obretec.ebs.security.skzi.api.VerifyApplicationSkziException
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.error.ErrorButtonAction
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.error.ErrorScreenType
import ru.obretec.mobile.ebs.core.component.navigation.NavigationAction
import ru.obretec.mobile.ebs.core.component.navigation.Router

open class ErrorPresenter2 : ErrorHandler2 {

	override fun showErrorInfo(
			view: BaseView,
			error: Throwable?,
			onPrimaryAction: (() -> Unit)?,
			onSecondaryAction: (() -> Unit)?,
			errorInfo: ErrorInfo?
	) {

		// The trace is written onto the caller's object before mapping. It is returned unchanged
		// only for errors no branch recognises, including a null error, and then it carries this
		// trace. With no error the trace is empty.
		errorInfo?.errorStackTrace = if (error != null) stackTraceToString(error) else ""

		// isBankApp is fixed to false here, so the bank-app button variants are never produced
		// through this path.
		view.showErrorInfo(getErrorInfo(error, true, false, errorInfo), onPrimaryAction, onSecondaryAction)
	}

	override fun showRetryableError(
			view: BaseView,
			error: Throwable?,
			isBankApp: Boolean,
			onPrimaryAction: (() -> Unit)?
	) {

		view.showErrorInfo(getErrorInfo(error, true, isBankApp), onPrimaryAction)
	}

	override fun showConnectionError(router: Router, isView: Boolean) {

		openErrorScreen(router, errorInfo = ErrorInfo.ScreenFactory.connectionErrorInfo(isView))
	}

	override fun showServerError(router: Router, isView: Boolean) {

		openErrorScreen(router, errorInfo = ErrorInfo.ScreenFactory.serverErrorInfo(isView))
	}

	override fun showErrorDialog(
			view: BaseView,
			errorInfo: ErrorInfo,
			onPrimaryAction: (() -> Unit)?,
			onSecondaryAction: (() -> Unit)?
	) {

		view.showErrorInfo(errorInfo, onPrimaryAction, onSecondaryAction)
	}

	override fun handleUnauthorized(router: Router, isView: Boolean) {

		openErrorScreen(router, errorInfo = ErrorInfo.ScreenFactory.unauthorizedInfo(isView))
	}

	override fun openErrorScreen(router: Router, error: Throwable?, errorInfo: ErrorInfo, navigationType: NavigationAction) {

		router.navigate(errorInfo, navigationType)
	}

	override fun handleError(router: Router, error: Throwable?, isBankApp: Boolean) {

		// The error is built as a screen, not a view, and then routed by its buttons. If either
		// button repeats, the user is sent back into a verification flow; every other error
		// becomes a fragment screen with the account icon.
		getErrorInfo(error, false, isBankApp)
				.run {

					if (isRepeatAction(this)) {

						if (isBankApp) {

							// In the bank app the repeat button is swapped for ESIA/EBS
							// re-verification, and the stack is reset with NEW_ROOT.
							router.navigate(copy(primaryButtonAction = ErrorButtonAction.REPEAT_ESIA_EBS_VERIFICATION), NavigationAction.NEW_ROOT)
						} else {

							// Outside the bank app the repeat button opens ESIA registration
							// instead, and only the current screen is replaced.
							router.navigate(copy(primaryButtonAction = ErrorButtonAction.OPEN_ESIA_AUTH_REGISTRATION_SCREEN), NavigationAction.REPLACE_SCREEN)
						}
					} else {

						router.navigate(this.copy(imageResId = R.drawable.v2_vd_error_account_not_confirmed, errorScreenType = ErrorScreenType.FRAGMENT), NavigationAction.NEW_ROOT)
					}
				}
	}

    override fun openBaseErrorScreen(router: Router, error: Throwable?, isBankApp: Boolean, navigationType: NavigationAction) {

        router.navigate(getErrorInfo(error, false, isBankApp), navigationType)
    }

    override fun openErrorPage(router: Router, isView: Boolean) {

		openErrorScreen(router, errorInfo = ErrorInfo.ScreenFactory.errorPageInfo())
	}
	
	override fun getErrorInfo(
			error: Throwable?,
			isView: Boolean,
			isBankApp: Boolean,
			errorInfo: ErrorInfo?
	): ErrorInfo =
			createErrorInfo(error, isView, isBankApp, errorInfo) ?:
			getErrorInfo(isView, R.string.error_view_title,
					if (isView) R.string.error_view_message else R.string.error_screen_common_message,
					0, false, error)

	/**
	 * Branches are tested top to bottom, so a type matched by an earlier branch never reaches a
	 * later one, such as SkziException. The caller's errorInfo is used only when no branch
	 * matches.
	 */
	open fun createErrorInfo(error: Throwable?, isView: Boolean, isBankApp: Boolean, errorInfo: ErrorInfo?): ErrorInfo? =
			when (error) {

				is EbsException -> createEbsErrorInfo(error, isView)

				is RootAvailableAppException -> getErrorInfo(isView, R.string.error_view_title, R.string.msg_err_app_sec_7,
						getPrimaryButtonTitle(isView), true, error)

				is BlockedUserException,
				is BlockedRegistrationIllegalStateException -> ErrorInfo.ScreenFactory.blockedInfo(isBankApp)

				is InternetConnectionException -> {

					// isView is forced to true, so this always maps to a VIEW screen type whatever
					// the caller asked for. Its REPEAT_ACTION button makes handleError take the
					// repeat route.
					getErrorInfo(true,
							R.string.error_view__title__internet_connection,
							if (isBankApp) R.string.error_view__message__internet_connection_ver_flow else R.string.error_view__message__internet_connection,
							R.string.error_view__inside__primary_button__update,
							false,
							error,
							primaryButtonAction = ErrorButtonAction.REPEAT_ACTION,
							secondaryTitle = if (isBankApp) R.string.error_view_button_return_to_bank else 0,
							isShowSecondaryButton = isBankApp,
							secondaryButtonAction = if (isBankApp) ErrorButtonAction.BACK_TO_BANK_APP else null,
							imageResId = R.drawable.v2_vd_error_view)
				}

				is DoubleRegistrationAppException -> getErrorInfo(isView,
						R.string.err_mob_000200_title,
						R.string.msg_err_ebs_3,
						R.string.err_mob_000200_primary_button,
						false,
						error,
						true,
						ErrorButtonAction.OPEN_ESIA_AUTH_REGISTRATION_SCREEN,
						R.string.err_mob_000200_secondary_button,
						true,
						ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
						R.drawable.v2_vd_error_account_not_confirmed)


				is OsAppVersionExpanseException -> getErrorInfo(isView,
						R.string.msg_err_expanse_os_app_version_title,
						R.string.msg_err_expanse_os_app_version_text,
						R.string.error_view__button__goto_settings,
						false,
						error,
						primaryButtonAction = ErrorButtonAction.OPEN_DEVICE_SETTINGS)

				is MajorAppVersionExpanseException -> {

					getErrorInfo(isView,
							R.string.msg_err_expanse_major_app_version_title,
							R.string.msg_err_expanse_major_app_version_text,
							R.string.error_view__inside__primary_button__update,
							false,
							error,
							primaryButtonAction = ErrorButtonAction.UPDATE_APP)
				}

				is ChangeCheckSumException -> getErrorInfo(isView,
						R.string.msg_err_app_sec_change_checksum_title,
						R.string.msg_err_app_sec_change_checksum_message,
						R.string.msg_err_app_sec_change_checksum_positive_approve,
						false,
						error,
						true,
						ErrorButtonAction.CHANGE_CHECK_SUM_POSITIVE_APPROVE,
						R.string.msg_err_app_sec_change_checksum_negative_approve,
						true,
						ErrorButtonAction.CHANGE_CHECK_SUM_NEGATIVE_APPROVE,
						R.drawable.v2_vd_error_base)

				is SkziException -> createSkziErrorInfo(error, isView, isBankApp)

				is EsiaAccessDeniedOfPermissionsException -> getErrorInfo(isView, R.string.error_view_title, R.string.msg_err_ebs_4,
						getPrimaryButtonTitle(isView), false, error)

				else -> {

					// A caller-supplied ErrorInfo takes priority over the generic message for
					// unrecognised or null errors.
					if (errorInfo != null) {

						errorInfo
					} else {

						getErrorInfo(isView,
								getErrorTitle(isView),
								if (isView) R.string.error_view_message else R.string.error_screen_common_message,
								getPrimaryButtonTitle(isView),
								true,
								error,
								secondaryTitle = if (isBankApp) R.string.error_view_button_return_to_bank else 0,
								isShowSecondaryButton = isBankApp,
								secondaryButtonAction = if (isBankApp) ErrorButtonAction.BACK_TO_BANK_APP else null)
					}
				}
			}

	/**
	 * Codes are matched as exact strings, and unknown codes get msg_err_ebs_0. MOB-000200 builds
	 * the same info as DoubleRegistrationAppException.
	 */
	open fun createEbsErrorInfo(error: EbsException, isView: Boolean): ErrorInfo =
			when (error.code) {

				"MOB-000101" -> getErrorInfo(isView, getErrorTitle(isView), R.string.msg_err_ebs_1,
						getPrimaryButtonTitle(isView), true, error)

				"MOB-000200" -> getErrorInfo(isView,
						R.string.err_mob_000200_title,
						R.string.msg_err_ebs_3,
						R.string.err_mob_000200_primary_button,
						false,
						error,
						true,
						ErrorButtonAction.OPEN_ESIA_AUTH_REGISTRATION_SCREEN,
						R.string.err_mob_000200_secondary_button,
						true,
						ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
						R.drawable.v2_vd_error_account_not_confirmed)

				"MOB-000300",
				"MOB-000301",
				"MOB-000302" -> {

					// These codes reuse the MOB-000200 title, buttons and icon and change only the
					// message.
					getErrorInfo(isView,
							R.string.err_mob_000200_title,
							R.string.msg_err_app_sec_6,
							R.string.err_mob_000200_primary_button,
							false,
							error,
							true,
							ErrorButtonAction.OPEN_ESIA_AUTH_REGISTRATION_SCREEN,
							R.string.err_mob_000200_secondary_button,
							true,
							ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
							R.drawable.v2_vd_error_account_not_confirmed)
				}

				"EBS-SYS-ROOT_AVAILABLE" -> getErrorInfo(isView, R.string.error_view_title, R.string.msg_err_app_sec_7,
						getPrimaryButtonTitle(isView), true, error)

				"EBS-010001",
				"EBS-010002" -> getErrorInfo(isView, getErrorTitle(isView), R.string.msg_err_ebs_1,
						getPrimaryButtonTitle(isView), true, error)

				"EBS-010003",
				"EBS-010004" -> getErrorInfo(isView, getErrorTitle(isView), R.string.msg_err_ebs_2,
						getPrimaryButtonTitle(isView), true, error)

				"EBS-010301" -> getErrorInfo(isView, R.string.error_view_title, R.string.msg_err_ebs_010301,
						getPrimaryButtonTitle(isView), false, error)

				"EBS-010302",
				"EBS-010303" -> getErrorInfo(isView, getErrorTitle(isView), R.string.msg_err_ebs_2,
						getPrimaryButtonTitle(isView), true, error)

				else -> getErrorInfo(isView, R.string.error_view_title, R.string.msg_err_ebs_0,
						getPrimaryButtonTitle(isView), true, error)
			}

	/**
	 * Central builder for ErrorInfo. A null imageResId picks the icon by isView, and isView also
	 * picks VIEW or FRAGMENT. A null error gives an empty trace. A secondary title of 0 goes with
	 * a hidden secondary button.
	 */
	open fun getErrorInfo(
			isView: Boolean,
			@StringRes title: Int,
			@StringRes message: Int,
			@StringRes primaryTitle: Int,
			isCopyable: Boolean,
			error: Throwable?,
			isShowPrimaryButton: Boolean = true,
			primaryButtonAction: ErrorButtonAction = ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
			@StringRes secondaryTitle: Int = 0,
			isShowSecondaryButton: Boolean = false,
			secondaryButtonAction: ErrorButtonAction? = null,
			@DrawableRes imageResId: Int? = null
	): ErrorInfo =
			ErrorInfo(
					title = title,
					message = message,
					primaryTitle = primaryTitle,
					isShowPrimaryButton = isShowPrimaryButton,
					primaryButtonAction = primaryButtonAction,
					secondaryTitle = secondaryTitle,
					isShowSecondaryButton = isShowSecondaryButton,
					secondaryButtonAction = secondaryButtonAction,
					imageResId = imageResId ?: getErrorIcon(isView),
					isCopyable = isCopyable,
					errorStackTrace = if (error != null) stackTraceToString(error) else "",
					errorScreenType = if (isView) ErrorScreenType.VIEW else ErrorScreenType.FRAGMENT
			)


	/**
	 * Returns an empty string if printing the trace throws, so building an ErrorInfo never fails
	 * here.
	 */
	private fun stackTraceToString(error: Throwable): String {

		val stringWriter = StringWriter()
		// Autoflush is on so the printed trace reaches the StringWriter before its buffer is read.
		val printWriter = PrintWriter(stringWriter, true)

		return try {

			error.printStackTrace(printWriter)

			stringWriter.toString()
		} catch (e: Exception) {

			timber.log.Timber.e(e)

			""
		} finally {

			// Each writer is closed in its own try, so a failure closing one still lets the other
			// close.
			try {

				printWriter.close()
			} catch (e: Exception) {

				timber.log.Timber.e(e)
			}

			try {

				stringWriter.close()
			} catch (e: Exception) {

				timber.log.Timber.e(e)
			}
		}
	}


	@StringRes
	private fun getErrorTitle(isView: Boolean) =
			if (isView) R.string.error_view_title else R.string.error_screen_common_title

	@StringRes
	private fun getPrimaryButtonTitle(isView: Boolean) =
			if (isView) R.string.error_view__inside__primary_button__update else R.string.error_screen_common_primary_button

	@DrawableRes
	private fun getErrorIcon(isView: Boolean) =
			if (isView) R.drawable.v2_vd_error_view else R.drawable.v2_vd_error_base


	/**
	 * True if either button repeats some action. handleError uses this to send the user back into
	 * a verification flow.
	 */
	private fun isRepeatAction(errorInfo: ErrorInfo) = with(errorInfo) {

		primaryButtonAction == ErrorButtonAction.REPEAT_ACTION
				|| primaryButtonAction == ErrorButtonAction.REPEAT_VERIFICATION
				|| primaryButtonAction == ErrorButtonAction.REPEAT_ESIA_EBS_VERIFICATION
				|| secondaryButtonAction == ErrorButtonAction.REPEAT_ACTION
				|| secondaryButtonAction == ErrorButtonAction.REPEAT_VERIFICATION
				|| secondaryButtonAction == ErrorButtonAction.REPEAT_ESIA_EBS_VERIFICATION
	}

	// Security errors: the primary button returns to the bank app, repeats the action or opens support
	private fun securityErrorInfo(
			canRepeat: Boolean,
			isBankApp: Boolean,
			error: Throwable,
			isView: Boolean,
			@StringRes title: Int,
			@StringRes message: Int
	) =
			getErrorInfo(isView, title, message,
					primaryTitle = when {
						// Order matters. The bank app always gets "return to bank", even when a
						// repeat is possible. Without a repeat, the primary button takes the
						// support label because it opens support itself.
						isBankApp -> R.string.error_view_button_return_to_bank
						!canRepeat -> R.string.err_mob_000200_secondary_button
						isView -> R.string.error_view__inside__primary_button__update
						else -> R.string.err_mob_000200_primary_button
					},
					isCopyable = true,
					error = error,
					primaryButtonAction = when {
						// Example: canRepeat=true and isBankApp=false gives
						// REPEAT_SECURITY_ACTION, with support on the secondary button.
						// canRepeat=false and isBankApp=false gives support as the primary action
						// with no secondary button, so support is not shown twice.
						isBankApp -> ErrorButtonAction.BACK_TO_BANK_APP
						canRepeat -> ErrorButtonAction.REPEAT_SECURITY_ACTION
						else -> ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN
					},
					secondaryTitle = R.string.err_mob_000200_secondary_button,
					isShowSecondaryButton = canRepeat || isBankApp,
					secondaryButtonAction = ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN)

	/**
	 * canRepeat is true for registration, NotVerify, CA and CRL loading failures. Integrity,
	 * application verification and other SKZI errors cannot be retried.
	 */
	open fun createSkziErrorInfo(error: Throwable, isView: Boolean, isBankApp: Boolean): ErrorInfo =
			when (error) {

				is IntegrityCheckFailedSkziException -> securityErrorInfo(false, isBankApp, error, isView,
						title = R.string.msg_err_app_sec_1_title,
						message = R.string.msg_err_app_sec_1)

				is RegistrationFailedSkziException -> securityErrorInfo(true, isBankApp, error, isView,
						title = if (isBankApp) R.string.msg_err_app_sec_5_title else R.string.msg_err_app_sec_3_title,
						message = if (isBankApp) R.string.msg_err_app_sec_message_try_reinstall else R.string.msg_err_app_sec_8)

				is VerifyApplicationSkziException -> securityErrorInfo(false, isBankApp, error, isView,
						title = R.string.msg_err_app_sec_4_title,
						message = R.string.msg_err_app_sec_4)

				is NotVerifySkziException -> securityErrorInfo(true, isBankApp, error, isView,
						title = R.string.msg_err_app_sec_3_title,
						message = R.string.msg_err_app_sec_3)

				is LoadCASkziException -> securityErrorInfo(true, isBankApp, error, isView,
						title = if (isBankApp) R.string.msg_err_app_sec_5_title else R.string.msg_err_app_sec_3_title,
						message = if (isBankApp) R.string.msg_err_app_sec_message_try_reinstall else R.string.msg_err_app_sec_8)

				is LoadCRLSkziException -> securityErrorInfo(true, isBankApp, error, isView,
						title = if (isBankApp) R.string.msg_err_app_sec_5_title else R.string.msg_err_app_sec_3_title,
						message = if (isBankApp) R.string.msg_err_app_sec_message_try_reinstall else R.string.msg_err_app_sec_8)

				else -> securityErrorInfo(false, isBankApp, error, isView,
						title = R.string.msg_err_app_sec_5_title,
						message = R.string.msg_err_app_sec_5)
			}
}
