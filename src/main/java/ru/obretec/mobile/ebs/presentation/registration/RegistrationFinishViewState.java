/*
 * Queues each StartRngBioRegistrationView call as a Moxy ViewCommand and forwards it to every
 * attached view, so that a later view is replayed into the current state. Two strategies are
 * mixed. showBioMessage and showBioStart use OneExecutionStateStrategy and behave as one-shot
 * events. The progress and error commands use AddToEndSingleStrategy and persist as state. Each
 * method queues its command through beforeApply, stops if no view is attached, and otherwise calls
 * each view and finishes with afterApply.
 */
package ru.obretec.mobile.ebs.presentation.registration;

import ru.obretec.mobile.ebs.error.ErrorInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class RegistrationFinishViewState extends MvpViewState<StartRngBioRegistrationView>
    implements StartRngBioRegistrationView {

  @Override
  public void showBioMessage() {
    // OneExecutionStateStrategy appends this command. If no view is attached, the early return
    // skips afterApply, so the command waits in the queue and is replayed once to the next view
    // that attaches.
    StartInitRngBioCommand command = new StartInitRngBioCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (StartRngBioRegistrationView view : this.views) {
      view.showBioMessage();
    }

    // For this one-shot command, afterApply removes it from the queue, so a view attaching later
    // does not receive the message again.
    viewCommands.afterApply(command);
  }

  @Override
  public void hideBioProgress() {
    // Kept in the queue as StopFinishRegistrationCommand, so a view that attaches later has the
    // progress hidden too.
    StopFinishRegistrationCommand command = new StopFinishRegistrationCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (StartRngBioRegistrationView view : this.views) {
      view.hideBioProgress();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showBioProgress() {
    // hideBioProgress never clears this progress command. Both stay queued and replay in the order
    // they were last issued.
    StartFinishRegistrationCommand command = new StartFinishRegistrationCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (StartRngBioRegistrationView view : this.views) {
      view.showBioProgress();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void hideErrorInfo() {
    // Replaces any earlier HideErrorInfoCommand. An existing ShowErrorInfoCommand stays queued,
    // and replay order follows whichever of the two calls came last.
    HideErrorInfoCommand command = new HideErrorInfoCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (StartRngBioRegistrationView view : this.views) {
      view.hideErrorInfo();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showErrorInfo(ErrorInfo error, Function0<Unit> onConfirm, Function0<Unit> onCancel) {
    // The callbacks are kept in the command for replay until the next showErrorInfo call replaces
    // it.
    ShowErrorInfoCommand command = new ShowErrorInfoCommand(error, onConfirm, onCancel);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (StartRngBioRegistrationView view : this.views) {
      view.showErrorInfo(error, onConfirm, onCancel);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showBioStart() {
    // The dialog request is one-shot: it is queued, delivered to the current views, and then
    // dropped by afterApply.
    ShowRngBioDialogCommand command = new ShowRngBioDialogCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (StartRngBioRegistrationView view : this.views) {
      view.showBioStart();
    }

    viewCommands.afterApply(command);
  }

  /**
   * Repeated one-shot calls are not merged. Each is appended separately and removed after it has
   * been applied.
   */
  public class ShowRngBioDialogCommand extends ViewCommand<StartRngBioRegistrationView> {

    ShowRngBioDialogCommand() {
      super("showRngBioDialog", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(StartRngBioRegistrationView mvpView) {
      mvpView.showBioStart();
    }
  }

  public class ShowErrorInfoCommand extends ViewCommand<StartRngBioRegistrationView> {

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
    public void apply(StartRngBioRegistrationView mvpView) {
      mvpView.showErrorInfo(error, onConfirm, onCancel);
    }
  }

  public class HideErrorInfoCommand extends ViewCommand<StartRngBioRegistrationView> {

    HideErrorInfoCommand() {
      super("hideErrorInfo", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(StartRngBioRegistrationView mvpView) {
      mvpView.hideErrorInfo();
    }
  }

  /**
   * Persistent progress state. The queue keeps at most one of these, and each showBioProgress call
   * replaces the earlier one by class.
   */
  public class StartFinishRegistrationCommand extends ViewCommand<StartRngBioRegistrationView> {

    StartFinishRegistrationCommand() {
      super("startFinishRegistration", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(StartRngBioRegistrationView mvpView) {
      mvpView.showBioProgress();
    }
  }

  /**
   * One-shot, so it is held only until it has been delivered to a view.
   */
  public class StartInitRngBioCommand extends ViewCommand<StartRngBioRegistrationView> {

    StartInitRngBioCommand() {
      super("startInitRngBio", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(StartRngBioRegistrationView mvpView) {
      mvpView.showBioMessage();
    }
  }

  public class StopFinishRegistrationCommand extends ViewCommand<StartRngBioRegistrationView> {

    StopFinishRegistrationCommand() {
      super("stopFinishRegistration", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(StartRngBioRegistrationView mvpView) {
      mvpView.hideBioProgress();
    }
  }
}
