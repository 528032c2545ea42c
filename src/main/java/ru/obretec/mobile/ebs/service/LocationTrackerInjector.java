/*
 * Static entry point that hands a ParamsInteractor to a LocationTrackerService through
 * setInteractor; the private constructor prevents instances.
 */
package ru.obretec.mobile.ebs.service;

import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor;

/** Dagger-style members injector of {@link LocationTrackerService}. */
public final class LocationTrackerInjector {
  private LocationTrackerInjector() {
  }

  public static void injectParamsInteractor(final LocationTrackerService instance, final ParamsInteractor interactor) {
    instance.setInteractor(interactor);
  }
}
