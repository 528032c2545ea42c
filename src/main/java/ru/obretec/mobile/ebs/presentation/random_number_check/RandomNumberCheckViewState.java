/*
 * Queues each RandomNumberCheckView call as a Moxy ViewCommand and forwards it to all attached
 * views, so a view that attaches later is brought to the state of the latest calls. Every method
 * follows the same order. beforeApply queues the command, and the method returns early if no view
 * is attached. Otherwise each view is called and afterApply runs. All four commands use
 * AddToEndSingleStrategy, so the queue holds at most one command of each class.
 */
package ru.obretec.mobile.ebs.presentation.random_number_check;

import ru.obretec.mobile.ebs.error.ErrorInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class RandomNumberCheckViewState extends MvpViewState<RandomNumberCheckView>
    implements RandomNumberCheckView {

  @Override
  public void hideErrorInfo() {
    HideErrorInfoCommand command = new HideErrorInfoCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (RandomNumberCheckView view : this.views) {
      view.hideErrorInfo();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showNumberAccepted() {
    // showNumberAccepted is recorded as StartLoadCommand. The StopLoadCommand from hideLoading
    // does not remove it, so both replay in the order of their latest calls.
    StartLoadCommand command = new StartLoadCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (RandomNumberCheckView view : this.views) {
      view.showNumberAccepted();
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

    for (RandomNumberCheckView view : this.views) {
      view.hideLoading();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showErrorInfo(ErrorInfo error, Function0<Unit> onConfirm, Function0<Unit> onCancel) {
    // A new error replaces the earlier ShowErrorInfoCommand, and its callbacks are kept for
    // replay.
    ShowErrorInfoCommand command = new ShowErrorInfoCommand(error, onConfirm, onCancel);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (RandomNumberCheckView view : this.views) {
      view.showErrorInfo(error, onConfirm, onCancel);
    }

    viewCommands.afterApply(command);
  }

  /**
   * Replays showNumberAccepted on a view that attaches later.
   */
  public class StartLoadCommand extends ViewCommand<RandomNumberCheckView> {

    StartLoadCommand() {
      super("startLoad", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(RandomNumberCheckView mvpView) {
      mvpView.showNumberAccepted();
    }
  }

  public class StopLoadCommand extends ViewCommand<RandomNumberCheckView> {

    StopLoadCommand() {
      super("stopLoad", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(RandomNumberCheckView mvpView) {
      mvpView.hideLoading();
    }
  }

  /**
   * Holds the error and both callbacks until a later showErrorInfo call replaces this command.
   */
  public class ShowErrorInfoCommand extends ViewCommand<RandomNumberCheckView> {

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
    public void apply(RandomNumberCheckView mvpView) {
      mvpView.showErrorInfo(error, onConfirm, onCancel);
    }
  }

  /**
   * Stays queued alongside any ShowErrorInfoCommand. If hideErrorInfo was called last, a late view
   * is shown the error and then has it hidden.
   */
  public class HideErrorInfoCommand extends ViewCommand<RandomNumberCheckView> {

    HideErrorInfoCommand() {
      super("hideErrorInfo", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(RandomNumberCheckView mvpView) {
      mvpView.hideErrorInfo();
    }
  }
}
