/*
 * Asks PresenterModule2 for a BuildRouteDialogPresenter built from a router and a partners search
 * interactor, and stops with an error if the module yields null.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.partners.BuildRouteDialogPresenter;

public final class BuildRouteDialogPresenterFactory {
  public static BuildRouteDialogPresenter provideBuildRouteDialogPresenter(
      PresenterModule2 module, Router router, PartnersSearchInteractor interactor) {
    // A null from the module becomes a NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.provideBuildRouteDialogPresenter(router, interactor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
