/*
 * Lets Moxy create and attach BuildRouteDialogFragment's presenter. The one field description
 * carries the tag "presenter" and the class BuildRouteDialogPresenter. A new instance comes from
 * the fragment's factory method, and bind then stores it in the fragment's field.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.partners.BuildRouteDialogPresenter

/**
 * What Moxy's annotation processor would generate for BuildRouteDialogFragment: its one @InjectPresenter field,
 * built through the @ProvidePresenter method createPresenter.
 */
class `BuildRouteDialogFragment$$PresentersBinder` : PresenterBinder<BuildRouteDialogFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in BuildRouteDialogFragment>> {
        val fields = ArrayList<PresenterField<in BuildRouteDialogFragment>>(1)
        fields.add(PresenterFieldBinding())
        return fields
    }

    inner class PresenterFieldBinding : PresenterField<BuildRouteDialogFragment>(
        "presenter",
        null,
        BuildRouteDialogPresenter::class.java
    ) {
        override fun bind(target: BuildRouteDialogFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another class is stored under
            // this tag.
            target.presenter = presenter as BuildRouteDialogPresenter
        }

        override fun providePresenter(target: BuildRouteDialogFragment): MvpPresenter<*> {
            // The fragment's factory method is named createPresenter, not providePresenter, and
            // this call is what ties it to Moxy, so renaming it means changing this line as well.
            return target.createPresenter()
        }
    }
}
