package ru.obretec.mobile.ebs.di

import ebs.sdk.core.api.verification.model.VerificationInput
import ru.obretec.mobile.ebs.di.components.app.AppComponent
import ru.obretec.mobile.ebs.di.base.BaseComponent as CoreComponent
import ru.obretec.mobile.ebs.di.component.UiComponent as RegistrationPresentComponent
import ru.obretec.mobile.ebs.di.component.MainComponent as UserPresentComponent
import ru.obretec.mobile.ebs.di.feature.EbsFragmentsComponent as VerificationPresentComponent

/**
 * Провайдер компонентов для внедрения зависимостей
 */
interface DiComponentsProvider {

    /**@return регистрационного компонента интерфейса*/
    fun getRegistrationComponent(): RegistrationPresentComponent

    /**@return ядра приложения*/
    fun getCoreComponent(): CoreComponent

    /**Сбрасывает компоненты пользователя и регистрации. @return этот провайдер*/
    fun getRegistrationProvider(): DiComponentsProvider

    /**@return компонент для пользователя, вошедшего в систему*/
    fun getUserPresentComponent(): UserPresentComponent

    /**Сбрасывает компоненты верификации. @return этот провайдер*/
    fun resetUserComponent(): DiComponentsProvider

    /**@return компонент приложения*/
    fun getAppComponent(): AppComponent

    /**@return компонент верификации*/
    fun getVerificationComponent(verificationInput: VerificationInput): VerificationPresentComponent
}
