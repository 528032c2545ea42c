/*
 * Feature component for services. It depends on AppComponent and inherits the
 * EbsFragmentsComponent builder from FeatureComponent. The AppComponent must be supplied before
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
interface ServiceSubcomponent : FeatureComponent {

    /**
     * Билдер [ServiceSubcomponent]
     */

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): ServiceSubcomponent
    }

}
