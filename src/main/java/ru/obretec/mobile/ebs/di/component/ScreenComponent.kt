/*
 * Component that depends on AppComponent and hands out builders for the UiComponent and
 * MainComponent subcomponents, which inherit its bindings. appComponent() must be set before
 * build().
 */
package ru.obretec.mobile.ebs.di.component

import dagger.Component
import ru.obretec.mobile.ebs.di.components.app.AppComponent

@Component(
    dependencies = [AppComponent::class]
)
interface ScreenComponent {


    /**
     * Билдер [ScreenComponent], общие зависимости
     */

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): ScreenComponent
    }

    fun uiBuilder(): UiComponent.Builder

    fun screenBuilder(): MainComponent.Builder
}
