/*
 * Dagger subcomponent for the main screens. ScreenComponent exposes its builder, so each presenter
 * is built from @Inject constructors and from bindings inherited from ScreenComponent.
 * ScreenComponent's own bindings come only from AppComponent's provision methods. Callers get a
 * Builder through ScreenComponent.screenBuilder() and call build(). They then either pull
 * presenters one by one or pass MainActivity or PushNotificationService to the inject methods.
 * Neither this subcomponent nor its parents carry a scope annotation, so asking for the same
 * presenter twice need not return the same instance.
 */
package ru.obretec.mobile.ebs.di.component

import dagger.Subcomponent
import ru.obretec.mobile.ebs.presentation.about.faq.FaqPresenter
import ru.obretec.mobile.ebs.presentation.app_settings.AppSettingsPresenter
import ru.obretec.mobile.ebs.presentation.bank_service.BankServicePresenter
import ru.obretec.mobile.ebs.presentation.help.HelpBasePresenter
import ru.obretec.mobile.ebs.presentation.main.MainActivityPresenter
import ru.obretec.mobile.ebs.presentation.main.MainPresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationDetailsPresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationHistoryPresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationMessagePresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationsPresenter
import ru.obretec.mobile.ebs.presentation.omni_chat.OmniChatPresenter
import ru.obretec.mobile.ebs.presentation.partners.BuildRouteDialogPresenter
import ru.obretec.mobile.ebs.presentation.partners.RegistrationListPresenter
import ru.obretec.mobile.ebs.presentation.partners.RegistrationMapPresenter
import ru.obretec.mobile.ebs.presentation.partners.UserNotRegisteredPresenter
import ru.obretec.mobile.ebs.presentation.profile.ProfilePresenter
import ru.obretec.mobile.ebs.presentation.random_number_check.RandomNumberCheckPresenter
import ru.obretec.mobile.ebs.presentation.services.AllBankServicesPresenter
import ru.obretec.mobile.ebs.presentation.splash.SplashScreenPresenter
import ru.obretec.mobile.ebs.presentation.stories.StoriesPresenter
import ru.obretec.mobile.ebs.presentation.stories.StoriesSectionsPresenter
import ru.obretec.mobile.ebs.presentation.support.ContactSupportPresenter
import ru.obretec.mobile.ebs.presentation.support.SupportEstimatePresenter
import ru.obretec.mobile.ebs.service.PushNotificationService
import ru.obretec.mobile.ebs.ui.main.MainActivity

@Subcomponent
interface MainComponent {

    /**
     * Билдер [MainComponent]
     */

    @Subcomponent.Builder
    interface Builder {
        /**
         * Takes no arguments, so everything the presenters need must already be reachable from
         * ScreenComponent and its AppComponent dependency; a missing binding fails the Dagger
         * compile step.
         */
        fun build(): MainComponent
    }

    fun mainPresenter(): MainPresenter

    fun notificationsPresenter(): NotificationsPresenter

    fun storiesPresenter(): StoriesPresenter

    fun storiesSectionsPresenter(): StoriesSectionsPresenter

    fun supportEstimatePresenter(): SupportEstimatePresenter

    fun contactSupportPresenter(): ContactSupportPresenter

    fun helpPresenter(): HelpBasePresenter

    fun randomNumberCheckPresenter(): RandomNumberCheckPresenter

    fun notificationHistoryPresenter(): NotificationHistoryPresenter

    fun notificationDetailsPresenter(): NotificationDetailsPresenter

    fun notificationMessagePresenter(): NotificationMessagePresenter

    fun appSettingsPresenter(): AppSettingsPresenter

    fun bankServicePresenter(): BankServicePresenter

    fun buildRouteDialogPresenter(): BuildRouteDialogPresenter

    fun profilePresenter(): ProfilePresenter

    fun userNotRegisteredPresenter(): UserNotRegisteredPresenter

    fun allBankServicesPresenter(): AllBankServicesPresenter

    fun registrationMapPresenter(): RegistrationMapPresenter

    fun registrationListPresenter(): RegistrationListPresenter

    fun mainActivityPresenter(): MainActivityPresenter

    fun splashScreenPresenter(): SplashScreenPresenter

    fun faqPresenter(): FaqPresenter

    fun omniChatPresenter(): OmniChatPresenter

    fun injectMainActivity(activity: MainActivity)

    fun injectPushService(pushService: PushNotificationService)
}
