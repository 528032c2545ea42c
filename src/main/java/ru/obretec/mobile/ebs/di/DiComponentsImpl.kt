/*
 * Builds the dependency graph on demand and keeps each piece in a nullable field until something
 * clears it. The getters form one chain: the core component is made from the Application through a
 * ContextModule, the app component from the core, the user component from the app, and the
 * registration, user-present and verification components from those. A getter builds whatever is
 * missing and otherwise returns the cached instance, so the order of getter calls does not change
 * what gets created. The clear and reset methods only null fields, and none of them touches the
 * core or app component.
 */
package ru.obretec.mobile.ebs.di

import timber.log.Timber
import android.app.Application
import ebs.sdk.core.api.verification.model.VerificationBase
import ebs.sdk.core.api.verification.model.VerificationInput
import ru.obretec.mobile.ebs.di.components.app.AppComponent
import ru.obretec.mobile.ebs.di.app.AppComponentImpl
import ru.obretec.mobile.ebs.di.base.BaseComponent as CoreComponent
import ru.obretec.mobile.ebs.di.base.AppComponentImpl as CoreComponentImpl
import ru.obretec.mobile.ebs.di.component.UiComponent as RegistrationPresentComponent
import ru.obretec.mobile.ebs.di.component.ScreenComponent as UserComponent
import ru.obretec.mobile.ebs.di.component.screen.DaggerScreenComponent as UserComponentImpl
import ru.obretec.mobile.ebs.di.component.MainComponent as UserPresentComponent
import ru.obretec.mobile.ebs.di.feature.AuthSubcomponentImpl
import ru.obretec.mobile.ebs.di.feature.FeatureComponent as IVerificationComponent
import ru.obretec.mobile.ebs.di.feature.ProfileSubcomponentImpl
import ru.obretec.mobile.ebs.di.feature.ServiceSubcomponentImpl
import ru.obretec.mobile.ebs.di.feature.StartSubcomponentImpl
import ru.obretec.mobile.ebs.di.feature.EbsFragmentsComponent as VerificationPresentComponent
import ru.obretec.mobile.ebs.di.app2.ContextModule

/**
 * Lazily creates and caches the DI components.
 */
class DiComponentsImpl private constructor(private val application: Application) : DiComponentsProvider {
    /**
     * Each field is null until its getter first runs and again after the matching clear or reset;
     * the getters test that null to decide whether to build.
     */
    private var coreComponent: CoreComponent? = null
    private var appComponent: AppComponent? = null
    private var userComponent: UserComponent? = null
    private var userPresentComponent: UserPresentComponent? = null
    private var registrationPresentComponent: RegistrationPresentComponent? = null
    /**
     * While this is set, the verification type it was first built with decides which subcomponent
     * every later caller gets.
     */
    private var verificationComponent: IVerificationComponent? = null
    private var verificationPresentComponent: VerificationPresentComponent? = null

    /**
     * Only the fragments component is dropped; the cached verification component stays, so the
     * next getVerificationComponent builds new fragments from it.
     */
    fun clearVerificationPresentComponent(): DiComponentsProvider {
        verificationPresentComponent = null
        return this
    }

    fun clearUserPresentComponent(): DiComponentsProvider {
        userPresentComponent = null
        return this
    }

    /**
     * Build [UserComponent]
     */
    fun createUserComponent(): UserComponent {
        if (userComponent == null) {
            userComponent = UserComponentImpl.builder().appComponent(getAppComponent()).build()
        }
        return userComponent as UserComponent
    }

    fun clearRegistrationPresentComponent(): DiComponentsProvider {
        this.registrationPresentComponent = null
        return this
    }

    override fun getAppComponent(): AppComponent {
        if (appComponent == null) {
            appComponent = AppComponentImpl.builder()
                    .appBase(getCoreComponent())
                    .build()
        }
        return appComponent as AppComponent
    }

    override fun getRegistrationComponent(): RegistrationPresentComponent {
        if (registrationPresentComponent == null) {
            registrationPresentComponent = createUserComponent().uiBuilder().build()
        }
        return registrationPresentComponent as RegistrationPresentComponent
    }

    override fun getCoreComponent(): CoreComponent {
        if (coreComponent == null) {
            val builder = CoreComponentImpl.builder()
            builder.setContextModule(ContextModule(application))
            coreComponent = builder.build()
        }
        return coreComponent as CoreComponent
    }

    override fun getUserPresentComponent(): UserPresentComponent {
        if (userPresentComponent == null) {
            userPresentComponent = createUserComponent().screenBuilder().build()
        }
        return userPresentComponent as UserPresentComponent
    }

    /**
     * Both verification levels are cleared, so the next getVerificationComponent can pick a
     * different subcomponent for a new verification type.
     */
    override fun resetUserComponent(): DiComponentsProvider {
        clearVerificationPresentComponent()
        verificationComponent = null
        return this
    }

    /**
     * The input is used only when nothing is cached; after that, every call returns the same
     * component whatever input it passes, until a clear or reset.
     */
    override fun getVerificationComponent(verificationInput: VerificationInput): VerificationPresentComponent {
        if (verificationPresentComponent == null) {
            verificationPresentComponent = createVerificationComponent(verificationInput)
                    .fragmentsBuilder()
                    .build()
        }
        return verificationPresentComponent as VerificationPresentComponent
    }

    /**
     * The next getters then build a fresh user graph on the same app component; the verification
     * components are left untouched.
     */
    override fun getRegistrationProvider(): DiComponentsProvider {
        clearUserPresentComponent()
        clearRegistrationPresentComponent()
        // userComponent is nulled inside also, after asProvider returns this same instance, so the
        // caller already sees it cleared.
        return asProvider()
                .also { userComponent = null }
    }

    fun asProvider(): DiComponentsProvider {
        return this
    }

    /**
     * Build [IVerificationComponent] based on verification type.
     *
     * @param verificationInput input params with verification type
     * @return instance of [IVerificationComponent]
     */
    fun createVerificationComponent(verificationInput: VerificationInput): IVerificationComponent {
        Timber.d("INJECTOR.verification: $verificationInput")
        if (verificationComponent == null) {
            // ESIA and EBS bases in either version map to ProfileSubcomponentImpl, VER_ADAPTER_V1
            // to AuthSubcomponentImpl and VER_DEMO_V1 to ServiceSubcomponentImpl; any other value
            // falls through to StartSubcomponentImpl.
            verificationComponent = when (verificationInput.verificationBase) {
                VerificationBase.VER_BASE_ESIA_V0, VerificationBase.VER_BASE_ESIA_V1, VerificationBase.VER_BASE_EBS_V0, VerificationBase.VER_BASE_EBS_V1 -> ProfileSubcomponentImpl.builder()
                        .appComponent(getAppComponent())
                        .build()
                VerificationBase.VER_ADAPTER_V1 -> AuthSubcomponentImpl.builder()
                        .appComponent(getAppComponent())
                        .build()
                VerificationBase.VER_DEMO_V1 -> ServiceSubcomponentImpl.builder()
                        .appComponent(getAppComponent())
                        .build()
                else -> StartSubcomponentImpl.builder()
                        .appComponent(getAppComponent())
                        .build()
            }
        }
        return verificationComponent as IVerificationComponent
    }

    /**
     * Builder.
     */
    class Builder {
        /**
         * Call application() before build(); otherwise build() fails on the uninitialized lateinit
         * property.
         */
        private lateinit var application: Application

        fun application(application: Application): Builder {
            this.application = application
            return this
        }

        /**
         * The return type is the interface, so the public methods declared only on
         * DiComponentsImpl can be reached only through a cast.
         */
        fun build(): DiComponentsProvider {
            return DiComponentsImpl(application)
        }
    }
}
