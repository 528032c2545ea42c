/*
 * Records each call the PIN input presenter makes as a Moxy command, forwards it to every attached
 * view, and keeps the queue that a view attaching later is replayed from. Every interface method
 * follows one sequence: create the command, pass it to beforeApply so its strategy can reshape the
 * queue, return if no view is attached, call the same method on each view, then pass it to
 * afterApply. The nested command classes hold the call's arguments and, when replayed, call the
 * view method again; several carry a tag string that differs from the method they call.
 */
package ru.obretec.mobile.ebs.presentation.pin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.obretec.mobile.ebs.error.ErrorInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for PinCodeInputView. It mixes two strategies. AddToEndSingleStrategy covers
 * state the screen must show again after reattach: loading, mode, pin, bio button and error info.
 * OneExecutionStateStrategy covers dialogs and the pin result events, which should happen once.
 */
public class PinCodeInputView$$State extends MvpViewState<PinCodeInputView> implements PinCodeInputView {

    @Override
    public void showPinBlocked() {
        ShowBlockStateDialogCommand command =
                new ShowBlockStateDialogCommand();
        // Queued before the view check, so a dialog requested while no view is attached is shown
        // on the next attach.
        viewCommands.beforeApply(command);

        // When detached, afterApply is skipped, so a one-shot command stays queued until some view
        // actually receives it.
        if (hasNotView()) {
            return;
        }

        // views holds the currently attached views; each gets the call directly here, while the
        // queued command is what views attaching later replay.
        for (PinCodeInputView view : views) {
            view.showPinBlocked();
        }

        // For OneExecutionStateStrategy commands this removes the command from the queue, so the
        // dialog is not shown again on later attaches.
        viewCommands.afterApply(command);
    }

    @Override
    public void setPinDigits(int pin) {
        RefreshPinCommand command =
                new RefreshPinCommand(pin);
        // Earlier RefreshPinCommand entries are dropped, so a reattached view gets only the newest
        // pin value.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.setPinDigits(pin);
        }

        // afterApply for an add-to-end-single command leaves the queue unchanged, so the pin entry
        // stays for later attaches.
        viewCommands.afterApply(command);
    }

    @Override
    public void setLoading(boolean visible, PinMode mode) {
        // showLoading and setLoading are separate command classes, so both can be queued at once.
        // Replay follows queue order, and the most recent of the two decides what a reattached
        // view shows.
        SetLoadingCommand command =
                new SetLoadingCommand(visible, mode);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.setLoading(visible, mode);
        }

        viewCommands.afterApply(command);
    }

    /**
     * hideErrorInfo and showErrorInfo are separate classes with a slot each. Example:
     * showErrorInfo then hideErrorInfo while detached leaves [ShowErrorInfoCommand,
     * HideErrorInfoCommand], and a newly attached view shows the error and then hides it.
     */
    @Override
    public void hideErrorInfo() {
        HideErrorInfoCommand command =
                new HideErrorInfoCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.hideErrorInfo();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setBiometricButtonVisible(boolean enabled) {
        ShowAuthByBioButtonCommand command =
                new ShowAuthByBioButtonCommand(enabled);
        // Takes effect even with no view attached: the queue already holds the new value, so the
        // next attached view gets it.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.setBiometricButtonVisible(enabled);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Queued as ShowDialogBioNotExistOrChangedCommand under the one-shot strategy; on replay that
     * command calls back into showBiometricDisabled.
     */
    @Override
    public void showBiometricDisabled() {
        ShowDialogBioNotExistOrChangedCommand command =
                new ShowDialogBioNotExistOrChangedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.showBiometricDisabled();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The one-shot strategy adds without removing earlier entries, so two calls while detached
     * queue two commands and a newly attached view shows the warning twice.
     */
    @Override
    public void showPinRetryWarning() {
        ShowWarningDialogCommand command =
                new ShowWarningDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.showPinRetryWarning();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Queued as ShowEnableBioDialogCommand; it is applied on the current or next attach and then
     * removed.
     */
    @Override
    public void showBiometricSetupSuccess() {
        ShowEnableBioDialogCommand command =
                new ShowEnableBioDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.showBiometricSetupSuccess();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Calls made with no view attached still queue the dialog, and a new view shows it once on
     * attach.
     */
    @Override
    public void showBiometricUnavailable() {
        ShowDialogNavigateToSettingsCommand command =
                new ShowDialogNavigateToSettingsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.showBiometricUnavailable();
        }

        viewCommands.afterApply(command);
    }

    /**
     * beforeApply removes any earlier ShowErrorInfoCommand and its callbacks, so only the latest
     * error with its retry and cancel actions reaches a newly attached view.
     */
    @Override
    public void showErrorInfo(ErrorInfo error, Function0<Unit> onRetry, Function0<Unit> onCancel) {
        ShowErrorInfoCommand command =
                new ShowErrorInfoCommand(error, onRetry, onCancel);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.showErrorInfo(error, onRetry, onCancel);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showBiometricPrompt() {
        OnPinCorrectCommand command =
                new OnPinCorrectCommand();
        // Delivered once. If it fires while detached, it runs on the next attach and is then
        // removed.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.showBiometricPrompt();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The mode is also sent by setLoading inside SetLoadingCommand; the two are separate classes,
     * so a newly attached view receives both, in queue order.
     */
    @Override
    public void setMode(PinMode mode) {
        UpdateModeCommand command =
                new UpdateModeCommand(mode);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.setMode(mode);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Each call adds a command even if the same message is still pending, so two failures while
     * detached produce two dialogs on the next attach.
     */
    @Override
    public void showErrorMessage(String message) {
        ShowCommonErrorDialogCommand command =
                new ShowCommonErrorDialogCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.showErrorMessage(message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Takes no arguments; each call only moves its single queue entry to the end.
     */
    @Override
    public void showLoading() {
        ShowLoadingCommand command =
                new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot like the other dialogs; a call made while detached is shown on the next attach and
     * then removed.
     */
    @Override
    public void showAuthByBioLockedDialog() {
        ShowAuthByBioLockedDialogCommand command =
                new ShowAuthByBioLockedDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.showAuthByBioLockedDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void askConfirmation(Function0<Unit> onWrong) {
        // The onWrong callback is held in the queue until a view receives it once.
        OnPinWrongCommand command =
                new OnPinWrongCommand(onWrong);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PinCodeInputView view : views) {
            view.askConfirmation(onWrong);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Has no fields, so every instance behaves alike, and keeping only one per class loses nothing
     * on replay.
     */
    public class HideErrorInfoCommand extends ViewCommand<PinCodeInputView> {
        HideErrorInfoCommand() {
            super("hideErrorInfo", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.hideErrorInfo();
        }
    }

    /**
     * The callbacks are kept as given and passed on unchanged by apply, so they stay reachable as
     * long as this command is queued.
     */
    public class ShowErrorInfoCommand extends ViewCommand<PinCodeInputView> {
        public final ErrorInfo error;
        public final Function0<Unit> onRetry;
        public final Function0<Unit> onCancel;

        ShowErrorInfoCommand(ErrorInfo error, Function0<Unit> onRetry,
                             Function0<Unit> onCancel) {
            super("showErrorInfo", AddToEndSingleStrategy.class);
            this.error = error;
            this.onRetry = onRetry;
            this.onCancel = onCancel;
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showErrorInfo(error, onRetry, onCancel);
        }
    }

    /**
     * Replaced in the queue only by another setLoading call; setMode and showLoading calls leave
     * it in place.
     */
    public class SetLoadingCommand extends ViewCommand<PinCodeInputView> {
        /**
         * visible and mode are replayed together, and only the latest pair is kept.
         */
        public final boolean visible;
        public final PinMode mode;

        SetLoadingCommand(boolean visible, PinMode mode) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.mode = mode;
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.setLoading(visible, mode);
        }
    }

    /**
     * Unlike SetLoadingCommand it carries neither a visibility flag nor a mode, so replay only
     * repeats the call itself.
     */
    public class ShowLoadingCommand extends ViewCommand<PinCodeInputView> {
        ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showLoading();
        }
    }

    public class ShowCommonErrorDialogCommand extends ViewCommand<PinCodeInputView> {
        public final String message;

        ShowCommonErrorDialogCommand(String message) {
            // The message is kept only until the dialog has been shown once; later attaches do not
            // show it again.
            super("showCommonErrorDialog", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showErrorMessage(message);
        }
    }

    public class ShowAuthByBioLockedDialogCommand extends ViewCommand<PinCodeInputView> {
        ShowAuthByBioLockedDialogCommand() {
            super("showAuthByBioLockedDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showAuthByBioLockedDialog();
        }
    }

    /**
     * The tag says showBlockStateDialog while apply calls showPinBlocked; afterApply removes this
     * exact command object, so the tag plays no part in when it leaves the queue.
     */
    public class ShowBlockStateDialogCommand extends ViewCommand<PinCodeInputView> {
        ShowBlockStateDialogCommand() {
            super("showBlockStateDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showPinBlocked();
        }
    }

    public class ShowWarningDialogCommand extends ViewCommand<PinCodeInputView> {
        ShowWarningDialogCommand() {
            super("showWarningDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showPinRetryWarning();
        }
    }

    public class ShowDialogNavigateToSettingsCommand extends ViewCommand<PinCodeInputView> {
        ShowDialogNavigateToSettingsCommand() {
            super("showDialogNavigateToSettings", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showBiometricUnavailable();
        }
    }

    /**
     * Stateless, so any two queued instances are interchangeable, yet the one-shot strategy still
     * keeps each until it is delivered.
     */
    public class ShowEnableBioDialogCommand extends ViewCommand<PinCodeInputView> {
        ShowEnableBioDialogCommand() {
            super("showEnableBioDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showBiometricSetupSuccess();
        }
    }

    /**
     * Replay calls showBiometricDisabled, whatever the tag string says.
     */
    public class ShowDialogBioNotExistOrChangedCommand extends ViewCommand<PinCodeInputView> {
        ShowDialogBioNotExistOrChangedCommand() {
            super("showDialogBioNotExistOrChanged", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showBiometricDisabled();
        }
    }

    public class ShowAuthByBioButtonCommand extends ViewCommand<PinCodeInputView> {
        /**
         * Only the latest enabled value is replayed, so the button state survives reattach.
         */
        public final boolean enabled;

        ShowAuthByBioButtonCommand(boolean enabled) {
            super("showAuthByBioButton", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.setBiometricButtonVisible(enabled);
        }
    }

    /**
     * Holds the int as given; apply hands it back to setPinDigits unchanged.
     */
    public class RefreshPinCommand extends ViewCommand<PinCodeInputView> {
        public final int pin;

        RefreshPinCommand(int pin) {
            super("refreshPin", AddToEndSingleStrategy.class);
            this.pin = pin;
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.setPinDigits(pin);
        }
    }

    /**
     * Replay calls showBiometricPrompt, not a method named after the tag.
     */
    public class OnPinCorrectCommand extends ViewCommand<PinCodeInputView> {
        OnPinCorrectCommand() {
            // One-shot strategy, so a reattached view does not handle the same successful entry
            // twice.
            super("onPinCorrect", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.showBiometricPrompt();
        }
    }

    /**
     * Replay calls askConfirmation with the stored callback, exactly as passed in.
     */
    public class OnPinWrongCommand extends ViewCommand<PinCodeInputView> {
        public final Function0<Unit> onWrong;

        OnPinWrongCommand(Function0<Unit> onWrong) {
            // One-shot strategy, so a single wrong entry is reported to a view only once.
            super("onPinWrong", OneExecutionStateStrategy.class);
            this.onWrong = onWrong;
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.askConfirmation(onWrong);
        }
    }

    /**
     * The mode is stored as given; a later setMode call also moves the replayed mode to the end of
     * the queue, after commands queued in between.
     */
    public class UpdateModeCommand extends ViewCommand<PinCodeInputView> {
        public final PinMode mode;

        UpdateModeCommand(PinMode mode) {
            // Only the newest mode is replayed; older updateMode calls are discarded from the
            // queue.
            super("updateMode", AddToEndSingleStrategy.class);
            this.mode = mode;
        }

        @Override
        public void apply(PinCodeInputView mvpView) {
            mvpView.setMode(mode);
        }
    }
}
