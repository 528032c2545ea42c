package ru.obretec.mobile.ebs.error

import android.os.Parcel
import android.os.Parcelable
import ru.obretec.mobile.ebs.android.R

/**
 * Parcelable description of one error screen: texts as resource ids or strings, up to two buttons
 * with their actions, an image and the screen type. Every factory below sets only what differs
 * from these defaults.
 */
@Suppress("unused")
data class ErrorInfo(
    val titleResId: Int = 0,
    val titleText: String = "",
    val messageResId: Int = 0,
    val messageText: String = "",
    val primaryButtonResId: Int = 0,
    val primaryButtonText: String = "",
    val showPrimaryButton: Boolean = true,
    val primaryButtonAction: ErrorButtonAction = ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
    val secondaryButtonResId: Int = 0,
    val secondaryButtonText: String = "",
    val showSecondaryButton: Boolean = false,
    val secondaryButtonAction: ErrorButtonAction? = null,
    val imageResId: Int = R.drawable.v2_vd_error_view,
    val screenTitleResId: Int = 0,
    val showScreenTitle: Boolean = false,
    val supported: Boolean = false,
    var errorStackTrace: String = "",
    val errorScreenType: ErrorScreenType = ErrorScreenType.VIEW,
    val showCloseButton: Boolean = false
) : Parcelable {

    /**
     * The shape the error handler builds: resource texts, and [isCopyable] for an error whose
     * trace the user may pass on to support.
     */
    constructor(
        title: Int,
        message: Int,
        primaryTitle: Int,
        isShowPrimaryButton: Boolean,
        primaryButtonAction: ErrorButtonAction,
        secondaryTitle: Int,
        isShowSecondaryButton: Boolean,
        secondaryButtonAction: ErrorButtonAction?,
        imageResId: Int,
        isCopyable: Boolean,
        errorStackTrace: String,
        errorScreenType: ErrorScreenType
    ) : this(
        titleResId = title,
        messageResId = message,
        primaryButtonResId = primaryTitle,
        showPrimaryButton = isShowPrimaryButton,
        primaryButtonAction = primaryButtonAction,
        secondaryButtonResId = secondaryTitle,
        showSecondaryButton = isShowSecondaryButton,
        secondaryButtonAction = secondaryButtonAction,
        imageResId = imageResId,
        supported = isCopyable,
        errorStackTrace = errorStackTrace,
        errorScreenType = errorScreenType
    )

    /**
     * Field order here must match createFromParcel exactly. Parcel has no field names, so adding,
     * removing or reordering one field on only one side shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleResId)
        parcel.writeString(titleText)
        parcel.writeInt(messageResId)
        parcel.writeString(messageText)
        parcel.writeInt(primaryButtonResId)
        parcel.writeString(primaryButtonText)
        // Booleans travel as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (showPrimaryButton) 1 else 0)
        // Enums travel by name, not by ordinal. Reordering constants is harmless, but renaming one
        // makes valueOf throw on read.
        parcel.writeString(primaryButtonAction.name)
        parcel.writeInt(secondaryButtonResId)
        parcel.writeString(secondaryButtonText)
        parcel.writeInt(if (showSecondaryButton) 1 else 0)
        // Presence flag followed by the action name
        if (secondaryButtonAction != null) {
            // The reader checks this flag before reading a string, so no string is written for a
            // null action.
            parcel.writeInt(1)
            parcel.writeString(secondaryButtonAction.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(imageResId)
        parcel.writeInt(screenTitleResId)
        parcel.writeInt(if (showScreenTitle) 1 else 0)
        parcel.writeInt(if (supported) 1 else 0)
        // errorStackTrace is the only var. Whatever value it holds when the object is written is
        // the value the copy receives.
        parcel.writeString(errorStackTrace)
        parcel.writeString(errorScreenType.name)
        parcel.writeInt(if (showCloseButton) 1 else 0)
    }

    /**
     * Zero because the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every string field is non-null and is always written, so the !! on each readString holds for
     * parcels produced by writeToParcel.
     */
    class Creator : Parcelable.Creator<ErrorInfo> {
        override fun createFromParcel(parcel: Parcel): ErrorInfo {
            return ErrorInfo(
                titleResId = parcel.readInt(),
                titleText = parcel.readString()!!,
                messageResId = parcel.readInt(),
                messageText = parcel.readString()!!,
                primaryButtonResId = parcel.readInt(),
                primaryButtonText = parcel.readString()!!,
                showPrimaryButton = parcel.readInt() != 0,
                primaryButtonAction = ErrorButtonAction.valueOf(parcel.readString()!!),
                secondaryButtonResId = parcel.readInt(),
                secondaryButtonText = parcel.readString()!!,
                showSecondaryButton = parcel.readInt() != 0,
                secondaryButtonAction = if (parcel.readInt() != 0) ErrorButtonAction.valueOf(parcel.readString()!!) else null,
                imageResId = parcel.readInt(),
                screenTitleResId = parcel.readInt(),
                showScreenTitle = parcel.readInt() != 0,
                supported = parcel.readInt() != 0,
                errorStackTrace = parcel.readString()!!,
                errorScreenType = ErrorScreenType.valueOf(parcel.readString()!!),
                showCloseButton = parcel.readInt() != 0
            )
        }

        /**
         * Slots stay null until the framework fills them.
         */
        override fun newArray(size: Int): Array<ErrorInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Готовые экраны ошибок, by the situation the caller names.
     */
    object ScreenFactory {

        private fun typeOf(isView: Boolean) =
            if (isView) ErrorScreenType.VIEW else ErrorScreenType.FRAGMENT

        /**
         * The internet is unreachable: the button repeats the action.
         */
        @JvmStatic
        fun connectionErrorInfo(isView: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_view__title__internet_connection,
                messageResId = R.string.error_view__message__internet_connection,
                primaryButtonResId = R.string.error_view__inside__primary_button__update,
                primaryButtonAction = ErrorButtonAction.REPEAT_ACTION,
                imageResId = if (isView) R.drawable.v2_vd_error_view else R.drawable.v2_vd_error_base,
                errorScreenType = typeOf(isView)
            )

        /**
         * The server failed: the button opens contact support.
         */
        @JvmStatic
        fun serverErrorInfo(isView: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_view_title,
                messageResId = if (isView) R.string.error_view_message else R.string.error_screen_common_message,
                primaryButtonResId = R.string.error_screen_common_primary_button,
                primaryButtonAction = ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
                imageResId = if (isView) R.drawable.v2_vd_error_view else R.drawable.v2_vd_error_base,
                errorScreenType = typeOf(isView)
            )

        /**
         * The user has no access yet (no ESIA or EBS registration): the button leads to ESIA
         * sign-in.
         */
        @JvmStatic
        fun unauthorizedInfo(isView: Boolean) =
            provideAccessError().copy(errorScreenType = typeOf(isView))

        /**
         * The full-screen common error.
         */
        @JvmStatic
        fun errorPageInfo() = createErrorInfo(false)

        /**
         * The common error, inline or full-screen; the button opens contact support.
         */
        @JvmStatic
        fun createErrorInfo(isView: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_screen_common_title,
                messageResId = R.string.error_screen_common_message,
                primaryButtonResId = R.string.error_screen_common_primary_button,
                primaryButtonAction = ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
                imageResId = if (isView) R.drawable.v2_vd_error_view else R.drawable.v2_vd_error_base,
                errorScreenType = typeOf(isView)
            )

        @JvmStatic
        fun createDefaultErrorInfo() = createErrorInfo(false)

        /**
         * The user or the registration is blocked. In the bank app the second button returns
         * there; otherwise the app can only be closed.
         */
        @JvmStatic
        fun blockedInfo(isBankApp: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_screen_blocked_title,
                messageResId = R.string.error_screen_blocked_message,
                primaryButtonResId = R.string.error_screen_common_primary_button,
                primaryButtonAction = ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
                secondaryButtonResId = if (isBankApp) R.string.error_view_button_return_to_bank else R.string.error_screen_close_app_button,
                showSecondaryButton = true,
                secondaryButtonAction = if (isBankApp) ErrorButtonAction.BACK_TO_BANK_APP else ErrorButtonAction.CLOSE_APP,
                imageResId = R.drawable.v2_vd_error_account_not_confirmed,
                errorScreenType = ErrorScreenType.FRAGMENT
            )

        /**
         * The blocked screen shown by the blocked-user handler; [isActive] is whether the
         * user's session was still active, and then the app can be closed from here.
         */
        @JvmStatic
        fun blockedUser(isActive: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_screen_blocked_title,
                messageResId = R.string.error_screen_blocked_message,
                primaryButtonResId = R.string.error_screen_common_primary_button,
                primaryButtonAction = ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
                secondaryButtonResId = R.string.error_screen_close_app_button,
                showSecondaryButton = isActive,
                secondaryButtonAction = ErrorButtonAction.CLOSE_APP,
                imageResId = R.drawable.v2_vd_error_account_not_confirmed,
                errorScreenType = ErrorScreenType.FRAGMENT
            )

        /**
         * The root screen for a blocked or unknown session state.
         */
        @JvmStatic
        fun forRoot(loggedIn: Boolean) = blockedUser(loggedIn)

        @JvmStatic
        fun cameraPermissionDenied() = cameraAndStoragePermissionError()

        @JvmStatic
        fun storagePermissionDenied() = storagePermissionError()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorInfo> = Creator()

        /**
         * The primary button repeats the verification and the secondary returns to the bank app.
         */
        fun biometricRecognitionError() =
            ErrorInfo(
                titleResId = R.string.error_screen_biometric_recognition_error_title,
                messageResId = R.string.error_screen_biometric_recognition_error_message,
                primaryButtonResId = R.string.error_screen_biometric_recognition_error_primary_button,
                primaryButtonAction = ErrorButtonAction.REPEAT_VERIFICATION,
                secondaryButtonResId = R.string.error_view_button_return_to_bank,
                showSecondaryButton = true,
                secondaryButtonAction = ErrorButtonAction.BACK_TO_BANK_APP,
                imageResId = R.drawable.v2_vd_error_biometric_recognition,
                supported = false,
                errorScreenType = ErrorScreenType.FRAGMENT
            )

        /**
         * In ESIA verification only the primary button shows, and it returns to the bank app. The
         * secondary id and action are still set and parceled but stay hidden.
         */
        fun biometricImageNotRegistered(isEsiaVerification: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_screen_biometric_image_not_registered_title,
                messageResId = R.string.error_screen_biometric_image_not_registered_message,
                primaryButtonResId = if (isEsiaVerification) {
                    R.string.error_view_button_return_to_bank
                } else {
                    R.string.error_screen_biometric_image_not_registered_primary_button
                },
                primaryButtonAction = if (isEsiaVerification) {
                    ErrorButtonAction.BACK_TO_BANK_APP
                } else {
                    ErrorButtonAction.OPEN_MAP_PARTNERS_SCREEN
                },
                secondaryButtonResId = R.string.error_screen_biometric_image_not_registered_secondary_button,
                showSecondaryButton = !isEsiaVerification,
                secondaryButtonAction = ErrorButtonAction.OPEN_DEMO_VERIFICATION_SCREEN,
                imageResId = R.drawable.v2_vd_error_biometric_image_not_registered,
                supported = false,
                errorScreenType = ErrorScreenType.FRAGMENT
            )

        /**
         * This and the other chat permission errors have no secondary button and show a close
         * button instead.
         */
        fun cameraAndStoragePermissionError() =
            ErrorInfo(
                titleResId = R.string.omni_chat_permission_error_camera_and_storage_title,
                messageResId = R.string.omni_chat_permission_error_camera_and_storage_text,
                primaryButtonResId = R.string.error_screen_permission_denied_primary_button,
                primaryButtonAction = ErrorButtonAction.OPEN_SYSTEM_SETTINGS_SCREEN,
                imageResId = R.drawable.v2_vd_error_permission_denied,
                errorScreenType = ErrorScreenType.FRAGMENT,
                showCloseButton = true
            )

        fun geoPermissionDenied() =
            ErrorInfo(
                titleResId = R.string.error_screen_geo_permission_denied_title,
                messageResId = R.string.error_screen_geo_permission_denied_message,
                primaryButtonResId = R.string.error_screen_permission_denied_primary_button,
                primaryButtonAction = ErrorButtonAction.OPEN_SYSTEM_SETTINGS_SCREEN,
                imageResId = R.drawable.v2_vd_error_permission_denied,
                errorScreenType = ErrorScreenType.FRAGMENT,
                showCloseButton = true
            )

        /**
         * The primary button always opens system settings. Only the secondary button depends on
         * the flag: back to the bank app for ESIA, otherwise to the main screen from verification.
         */
        fun permissionDenied(isEsiaVerification: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_screen_permission_denied_title,
                messageResId = R.string.error_screen_permission_denied_message,
                primaryButtonResId = R.string.error_screen_permission_denied_primary_button,
                primaryButtonAction = ErrorButtonAction.OPEN_SYSTEM_SETTINGS_SCREEN,
                secondaryButtonResId = if (isEsiaVerification) {
                    R.string.error_screen_permission_denied_secondary_button
                } else {
                    R.string.error_screen_account_not_confirmed_secondary_button
                },
                showSecondaryButton = true,
                secondaryButtonAction = if (isEsiaVerification) {
                    ErrorButtonAction.BACK_TO_BANK_APP
                } else {
                    ErrorButtonAction.OPEN_MAIN_SCREEN_FROM_VERIFICATION
                },
                imageResId = R.drawable.v2_vd_error_permission_denied,
                errorScreenType = ErrorScreenType.FRAGMENT
            )

        fun storagePermissionError() =
            ErrorInfo(
                titleResId = R.string.omni_chat_permission_error_storage_title,
                messageResId = R.string.omni_chat_permission_error_storage_text,
                primaryButtonResId = R.string.error_screen_permission_denied_primary_button,
                primaryButtonAction = ErrorButtonAction.OPEN_SYSTEM_SETTINGS_SCREEN,
                imageResId = R.drawable.v2_vd_error_permission_denied,
                errorScreenType = ErrorScreenType.FRAGMENT,
                showCloseButton = true
            )

        /**
         * No secondary button. The flag switches the only button between returning to the bank app
         * and opening the main screen.
         */
        fun accountNotConfirmed(isEsiaVerification: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_screen_account_not_confirmed_title,
                messageResId = R.string.error_screen_account_not_confirmed_message,
                primaryButtonResId = if (isEsiaVerification) {
                    R.string.error_view_button_return_to_bank
                } else {
                    R.string.error_screen_account_not_confirmed_secondary_button
                },
                primaryButtonAction = if (isEsiaVerification) {
                    ErrorButtonAction.BACK_TO_BANK_APP
                } else {
                    ErrorButtonAction.OPEN_MAIN_SCREEN
                },
                imageResId = R.drawable.v2_vd_error_account_not_confirmed,
                errorScreenType = ErrorScreenType.FRAGMENT
            )

        /**
         * Outside ESIA the primary button updates the app, and in ESIA it returns to the bank app.
         * The secondary button always opens contact support.
         */
        fun needUpdateApp(isEsiaVerification: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_screen_need_update_app_title,
                messageResId = R.string.error_screen_need_update_app_message,
                primaryButtonResId = if (isEsiaVerification) {
                    R.string.error_screen_permission_denied_secondary_button
                } else {
                    R.string.error_screen_need_update_app_primary_button
                },
                showPrimaryButton = true,
                primaryButtonAction = if (isEsiaVerification) {
                    ErrorButtonAction.BACK_TO_BANK_APP
                } else {
                    ErrorButtonAction.UPDATE_APP
                },
                secondaryButtonResId = R.string.error_screen_need_update_app_secondary_button,
                showSecondaryButton = true,
                secondaryButtonAction = ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN,
                imageResId = R.drawable.v2_vd_error_base,
                errorScreenType = ErrorScreenType.FRAGMENT
            )

        fun provideAccessError() =
            ErrorInfo(
                titleResId = R.string.error_screen_provide_access_title,
                messageResId = R.string.error_screen_provide_access_description,
                primaryButtonResId = R.string.error_screen_provide_access_button,
                primaryButtonAction = ErrorButtonAction.OPEN_ESIA_AUTH_REGISTRATION_SCREEN,
                imageResId = R.drawable.v2_vd_error_provide_access,
                errorScreenType = ErrorScreenType.FRAGMENT
            )


        /**
         * Both buttons open system settings, and the caller decides whether the secondary one is
         * shown.
         */
        fun phoneStatePermissionDenied(showSecondaryButton: Boolean) =
            ErrorInfo(
                titleResId = R.string.error_screen_phone_state_permission_denied_title,
                messageResId = R.string.error_screen_phone_state_permission_denied_message,
                primaryButtonResId = R.string.error_screen_permission_denied_primary_button,
                primaryButtonAction = ErrorButtonAction.OPEN_SYSTEM_SETTINGS_SCREEN,
                secondaryButtonResId = R.string.error_screen_permission_denied_secondary_button,
                showSecondaryButton = showSecondaryButton,
                secondaryButtonAction = ErrorButtonAction.OPEN_SYSTEM_SETTINGS_SCREEN,
                imageResId = R.drawable.v2_vd_error_permission_denied,
                errorScreenType = ErrorScreenType.FRAGMENT
            )

        /**
         * No app can build a route to the office; closing returns to the map.
         */
        fun navigationError() =
            ErrorInfo(
                titleResId = R.string.error_screen_navigation_title,
                messageResId = R.string.error_screen_navigation_message,
                showPrimaryButton = false,
                imageResId = R.drawable.v2_vd_error_base,
                errorScreenType = ErrorScreenType.FRAGMENT,
                showCloseButton = true
            )

    }
}
