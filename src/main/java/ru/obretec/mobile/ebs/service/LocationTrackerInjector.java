package ru.obretec.mobile.ebs.service;

import lib.core.feature.params.domain.location.interactor.ParamsInteractor;

/** Dagger-style members injector of {@link LocationTrackerService}. */
public final class LocationTrackerInjector {
  private LocationTrackerInjector() {
  }

  public static void injectParamsInteractor(final LocationTrackerService instance, final ParamsInteractor interactor) {
    instance.setInteractor(interactor);
  }
}
