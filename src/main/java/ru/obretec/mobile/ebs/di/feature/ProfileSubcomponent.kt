/*
 * Feature component for the profile area. It depends on AppComponent and inherits the
 * EbsFragmentsComponent builder from FeatureComponent. build() requires appComponent() first.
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
interface ProfileSubcomponent : FeatureComponent {

    /**
     * Билдер [ProfileSubcomponent]
     */

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): ProfileSubcomponent
    }
}
