/*
 * Feature component for start screens. It depends on AppComponent and exposes the
 * EbsFragmentsComponent builder through FeatureComponent. Set appComponent() before calling
 * build().
 */
package ru.obretec.mobile.ebs.di.feature

import dagger.Component
import ru.obretec.mobile.ebs.di.components.app.AppComponent

/**
 * Компонент фичи
 * @see FeatureComponent
 */
@Component(
    dependencies = [AppComponent::class]
)
interface StartSubcomponent : FeatureComponent {


    /**
     * Билдер [StartSubcomponent]
     */

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): StartSubcomponent
    }
}
