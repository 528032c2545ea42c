/*
 * Records each EsiaAuthRegistrationView call as a Moxy ViewCommand and passes it to every attached
 * view, so a view that attaches later is replayed into the state of the latest calls. Every method
 * follows one order: build the command, queue it with beforeApply, return if no view is attached,
 * otherwise call each view, then run afterApply. All eight command classes use
 * AddToEndSingleStrategy. That strategy keeps at most one queued command per class and moves the
 * newest one to the end.
 */
package ru.obretec.mobile.ebs.presentation.registration;

import ru.obretec.mobile.ebs.error.ErrorInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class RegistrationViewState extends MvpViewState<EsiaAuthRegistrationView>
    implements EsiaAuthRegistrationView {

  @Override
  public void hideErrorInfo() {
    HideErrorInfoCommand command = new HideErrorInfoCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (EsiaAuthRegistrationView view : this.views) {
      view.hideErrorInfo();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void hideLoading() {
    // hideLoading is queued as OnStopConfigureCommand and does not remove the
    // OnStartConfigureCommand queued by showRegistrationProgress, so both replay in the order of
    // their latest calls. Example: showRegistrationProgress followed by hideLoading makes a new
    // view receive showRegistrationProgress and then hideLoading.
    OnStopConfigureCommand command = new OnStopConfigureCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (EsiaAuthRegistrationView view : this.views) {
      view.hideLoading();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showRegistrationProgress() {
    OnStartConfigureCommand command = new OnStartConfigureCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (EsiaAuthRegistrationView view : this.views) {
      view.showRegistrationProgress();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void hideProgress() {
    // hideProgress has its own command class, separate from the one for hideLoading, so neither
    // replaces the other in the queue.
    HideProgressCommand command = new HideProgressCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (EsiaAuthRegistrationView view : this.views) {
      view.hideProgress();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showMessage(String authUrl) {
    // Only the latest authUrl survives in the queue, because each call replaces the earlier
    // OnSuccessLoadEsiaAuthUrlCommand.
    OnSuccessLoadEsiaAuthUrlCommand command = new OnSuccessLoadEsiaAuthUrlCommand(authUrl);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (EsiaAuthRegistrationView view : this.views) {
      view.showMessage(authUrl);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showErrorInfo(ErrorInfo error, Function0<Unit> onConfirm, Function0<Unit> onCancel) {
    ShowErrorInfoCommand command = new ShowErrorInfoCommand(error, onConfirm, onCancel);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (EsiaAuthRegistrationView view : this.views) {
      view.showErrorInfo(error, onConfirm, onCancel);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showNoInternet() {
    // The no-internet state persists and is replayed to later views until a new showNoInternet
    // call replaces it; no other command here removes it.
    FailStopConfigureCommand command = new FailStopConfigureCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (EsiaAuthRegistrationView view : this.views) {
      view.showNoInternet();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showRegistrationStarted() {
    // Queued as OnStartLoadCommand, which stays for replay alongside the other state commands.
    OnStartLoadCommand command = new OnStartLoadCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (EsiaAuthRegistrationView view : this.views) {
      view.showRegistrationStarted();
    }

    viewCommands.afterApply(command);
  }

  public class OnStartLoadCommand extends ViewCommand<EsiaAuthRegistrationView> {

    OnStartLoadCommand() {
      super("onStartLoad", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EsiaAuthRegistrationView mvpView) {
      mvpView.showRegistrationStarted();
    }
  }

  /**
   * Carries the string passed to showMessage, and replay calls showMessage with that same string.
   */
  public class OnSuccessLoadEsiaAuthUrlCommand extends ViewCommand<EsiaAuthRegistrationView> {

    public final String authUrl;

    OnSuccessLoadEsiaAuthUrlCommand(String authUrl) {
      super("onSuccessLoadEsiaAuthUrl", AddToEndSingleStrategy.class);
      this.authUrl = authUrl;
    }

    @Override
    public void apply(EsiaAuthRegistrationView mvpView) {
      mvpView.showMessage(authUrl);
    }
  }

  public class OnStartConfigureCommand extends ViewCommand<EsiaAuthRegistrationView> {

    OnStartConfigureCommand() {
      super("onStartConfigure", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EsiaAuthRegistrationView mvpView) {
      mvpView.showRegistrationProgress();
    }
  }

  public class OnStopConfigureCommand extends ViewCommand<EsiaAuthRegistrationView> {

    OnStopConfigureCommand() {
      super("onStopConfigure", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EsiaAuthRegistrationView mvpView) {
      mvpView.hideLoading();
    }
  }

  /**
   * Replays showNoInternet. The OnStopConfigureCommand queued by hideLoading is a different class
   * and does not remove it.
   */
  public class FailStopConfigureCommand extends ViewCommand<EsiaAuthRegistrationView> {

    FailStopConfigureCommand() {
      super("failStopConfigure", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EsiaAuthRegistrationView mvpView) {
      mvpView.showNoInternet();
    }
  }

  /**
   * Holds the error and both callbacks until the next showErrorInfo call replaces this command by
   * class.
   */
  public class ShowErrorInfoCommand extends ViewCommand<EsiaAuthRegistrationView> {

    public final ErrorInfo error;
    public final Function0<Unit> onConfirm;
    public final Function0<Unit> onCancel;

    ShowErrorInfoCommand(
        ErrorInfo error,
        Function0<Unit> onConfirm,
        Function0<Unit> onCancel) {
      super("showErrorInfo", AddToEndSingleStrategy.class);
      this.error = error;
      this.onConfirm = onConfirm;
      this.onCancel = onCancel;
    }

    @Override
    public void apply(EsiaAuthRegistrationView mvpView) {
      mvpView.showErrorInfo(error, onConfirm, onCancel);
    }
  }

  public class HideErrorInfoCommand extends ViewCommand<EsiaAuthRegistrationView> {

    HideErrorInfoCommand() {
      super("hideErrorInfo", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EsiaAuthRegistrationView mvpView) {
      mvpView.hideErrorInfo();
    }
  }

  /**
   * Replays hideProgress on a view that attaches later.
   */
  public class HideProgressCommand extends ViewCommand<EsiaAuthRegistrationView> {

    HideProgressCommand() {
      super("hideProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EsiaAuthRegistrationView mvpView) {
      mvpView.hideProgress();
    }
  }
}
