/*
 * Records each ProfileView call as a Moxy ViewCommand and forwards it to every attached view, so
 * that a view attaching later can be replayed into the same state. Each interface method builds
 * its command and passes it to viewCommands.beforeApply. Under AddToEndSingleStrategy, that step
 * drops any queued command of the same class and appends the new one. The method then calls the
 * same method on each view in this.views. The command queue inside viewCommands is the shared
 * state, and the nested command classes are what it stores and replays.
 */
package ru.obretec.mobile.ebs.presentation.profile;

import app.registration.model.UserInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.obretec.mobile.ebs.error.ErrorInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ProfileView$$State extends MvpViewState<ProfileView> implements ProfileView {

  @Override
  public void setInteractiveViewsEnabled(boolean enabled) {
    // The flag is stored in the command so that replay repeats the last value passed; a later call
    // with the other value replaces it, so only one of these commands is ever queued.
    EnableAllInteractiveViewsCommand command = new EnableAllInteractiveViewsCommand(enabled);
    // The command is queued before the no-view check, so the call is remembered even while no view
    // is attached.
    viewCommands.beforeApply(command);

    // With no view attached the method ends here and skips afterApply, which leaves the queued
    // command in place for replay.
    if (hasNotView()) {
      return;
    }

    for (ProfileView view : this.views) {
      view.setInteractiveViewsEnabled(enabled);
    }

    // Under AddToEndSingleStrategy, afterApply leaves the queue unchanged, so the command stays
    // until a later command of the same class replaces it.
    viewCommands.afterApply(command);
  }

  @Override
  public void hideErrorInfo() {
    HideErrorInfoCommand command = new HideErrorInfoCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (ProfileView view : this.views) {
      view.hideErrorInfo();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showLoading() {
    // showLoading and hideLoading use different command classes, so neither removes the other;
    // both stay queued and replay in the order of their latest calls. Example: showLoading,
    // hideLoading, showLoading leaves the queue as StopLoadCommand then StartLoadCommand, so a new
    // view replays hideLoading and then showLoading.
    StartLoadCommand command = new StartLoadCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (ProfileView view : this.views) {
      view.showLoading();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void hideLoading() {
    StopLoadCommand command = new StopLoadCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (ProfileView view : this.views) {
      view.hideLoading();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showErrorInfo(ErrorInfo error, Function0<Unit> onConfirm, Function0<Unit> onCancel) {
    // The queued command keeps both callbacks, so a view that attaches later receives the same
    // onConfirm and onCancel objects.
    ShowErrorInfoCommand command = new ShowErrorInfoCommand(error, onConfirm, onCancel);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (ProfileView view : this.views) {
      view.showErrorInfo(error, onConfirm, onCancel);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showProfile(UserInfo status) {
    // Only the latest UserInfo is kept, because each call replaces the earlier
    // InitByStatusAndPersonCommand in the queue.
    InitByStatusAndPersonCommand command = new InitByStatusAndPersonCommand(status);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (ProfileView view : this.views) {
      view.showProfile(status);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showRefreshing() {
    // Refreshing has its own command class, so a later hideLoading call does not remove it from
    // the queue.
    StartRefreshLoadCommand command = new StartRefreshLoadCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (ProfileView view : this.views) {
      view.showRefreshing();
    }

    viewCommands.afterApply(command);
  }

  /**
   * Replays showLoading on a view that attaches later.
   */
  public class StartLoadCommand extends ViewCommand<ProfileView> {

    StartLoadCommand() {
      super("startLoad", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(ProfileView mvpView) {
      mvpView.showLoading();
    }
  }

  /**
   * Replays showRefreshing on a view that attaches later.
   */
  public class StartRefreshLoadCommand extends ViewCommand<ProfileView> {

    StartRefreshLoadCommand() {
      super("startRefreshLoad", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(ProfileView mvpView) {
      mvpView.showRefreshing();
    }
  }

  public class StopLoadCommand extends ViewCommand<ProfileView> {

    StopLoadCommand() {
      super("stopLoad", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(ProfileView mvpView) {
      mvpView.hideLoading();
    }
  }

  /**
   * The public final fields fix the error and both callbacks at call time, so every replay passes
   * the same values.
   */
  public class ShowErrorInfoCommand extends ViewCommand<ProfileView> {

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
    public void apply(ProfileView mvpView) {
      mvpView.showErrorInfo(error, onConfirm, onCancel);
    }
  }

  public class HideErrorInfoCommand extends ViewCommand<ProfileView> {

    HideErrorInfoCommand() {
      super("hideErrorInfo", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(ProfileView mvpView) {
      mvpView.hideErrorInfo();
    }
  }

  /**
   * Replays showProfile with the UserInfo captured when the call was made.
   */
  public class InitByStatusAndPersonCommand extends ViewCommand<ProfileView> {

    public final UserInfo status;

    InitByStatusAndPersonCommand(UserInfo status) {
      super("initByStatusAndPerson", AddToEndSingleStrategy.class);
      this.status = status;
    }

    @Override
    public void apply(ProfileView mvpView) {
      mvpView.showProfile(status);
    }
  }

  /**
   * Replays setInteractiveViewsEnabled with the last flag recorded.
   */
  public class EnableAllInteractiveViewsCommand extends ViewCommand<ProfileView> {

    public final boolean enabled;

    EnableAllInteractiveViewsCommand(boolean enabled) {
      super("enableAllInteractiveViews", AddToEndSingleStrategy.class);
      this.enabled = enabled;
    }

    @Override
    public void apply(ProfileView mvpView) {
      mvpView.setInteractiveViewsEnabled(enabled);
    }
  }
}
