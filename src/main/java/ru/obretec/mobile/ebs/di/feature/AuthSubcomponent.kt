/*
 * Feature component for authentication. It draws its bindings from AppComponent and, through
 * FeatureComponent, hands out the EbsFragmentsComponent builder. appComponent() must be set before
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
interface AuthSubcomponent : FeatureComponent {

    /**
     * Билдер [AuthSubcomponent]
     */

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): AuthSubcomponent
    }

}
