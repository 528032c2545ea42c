/*
 * Queues each MainView call as a command and passes it on to the attached views, so a view
 * attached later receives the latest state by replay. Each method first registers its command
 * through viewCommands.beforeApply and returns early when no view is attached. Otherwise it calls
 * the same method on each view and then afterApply. AddToEndSingleStrategy keeps only the newest
 * entry per command class and appends it at the end, so the remaining entries are ordered by their
 * last calls. Commands without arguments carry no state, and their replay simply repeats the call.
 */
package ru.obretec.mobile.ebs.presentation.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ru.obretec.mobile.ebs.error.ErrorInfo;

public class MainView$$State extends MvpViewState<MainView>
        implements MainView {

    @Override
    public void setBottomMenuVisible(boolean visible) {
        MainView$$State.SetBottomMenuVisibleCommand setBottomMenuVisibleCommand = new MainView$$State.SetBottomMenuVisibleCommand(visible);
        // Changing the flag from true to false replaces the queued true, so replay sets the menu
        // only to the last value.
        viewCommands.beforeApply(setBottomMenuVisibleCommand);

        if (hasNotView()) {
            return;
        }

        for (MainView mainView : views) {
            mainView.setBottomMenuVisible(visible);
        }

        viewCommands.afterApply(setBottomMenuVisibleCommand);
    }

    @Override
    public void hideErrorInfo() {
        // Hiding does not remove a queued ShowErrorInfoCommand, because only the same class is
        // replaced. Queue order between the two decides the replayed result.
        MainView$$State.HideErrorInfoCommand hideErrorInfoCommand = new MainView$$State.HideErrorInfoCommand();
        viewCommands.beforeApply(hideErrorInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (MainView mainView : views) {
            mainView.hideErrorInfo();
        }

        viewCommands.afterApply(hideErrorInfoCommand);
    }

    @Override
    public void hideProgress() {
        // Among the commands here, only another hideProgress call replaces this queued entry, so
        // it is replayed to each view that attaches.
        MainView$$State.HideProgressCommand hideProgressCommand = new MainView$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (MainView mainView : views) {
            mainView.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showPinCodeInput() {
        // Repeated showPinCodeInput calls keep one queued entry, so a replaying view opens the PIN
        // input once rather than once per call.
        MainView$$State.ShowPinCodeInputCommand showPinCodeInputCommand = new MainView$$State.ShowPinCodeInputCommand();
        viewCommands.beforeApply(showPinCodeInputCommand);

        if (hasNotView()) {
            return;
        }

        for (MainView mainView : views) {
            mainView.showPinCodeInput();
        }

        viewCommands.afterApply(showPinCodeInputCommand);
    }

    @Override
    public void showErrorInfo(ErrorInfo errorInfo, Function0<Unit> onRetry, Function0<Unit> onCancel) {
        // The command keeps the error and both callbacks, so a later view gets the same retry and
        // cancel actions.
        MainView$$State.ShowErrorInfoCommand showErrorInfoCommand = new MainView$$State.ShowErrorInfoCommand(errorInfo, onRetry, onCancel);
        viewCommands.beforeApply(showErrorInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (MainView mainView : views) {
            mainView.showErrorInfo(errorInfo, onRetry, onCancel);
        }

        viewCommands.afterApply(showErrorInfoCommand);
    }


    /**
     * Carries no arguments, and replay only hides the error.
     */
    public class HideErrorInfoCommand extends ViewCommand<MainView> {
        HideErrorInfoCommand() {
            super("hideErrorInfo", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MainView mainView) {
            mainView.hideErrorInfo();
        }
    }

    /**
     * HideProgress, ShowPinCodeInput and SetBottomMenuVisible are three separate classes. All
     * three may be replayed, in last-call order.
     */
    public class HideProgressCommand extends ViewCommand<MainView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MainView mainView) {
            mainView.hideProgress();
        }
    }

    /**
     * Fields are kept exactly as passed, with no checks for null.
     */
    public class ShowErrorInfoCommand extends ViewCommand<MainView> {
        public final ErrorInfo errorInfo;
        public final Function0<Unit> onRetry;
        public final Function0<Unit> onCancel;

        ShowErrorInfoCommand(ErrorInfo errorInfo, Function0<Unit> onRetry, Function0<Unit> onCancel) {
            super("showErrorInfo", AddToEndSingleStrategy.class);
            this.errorInfo = errorInfo;
            this.onRetry = onRetry;
            this.onCancel = onCancel;
        }

        @Override
        public void apply(MainView mainView) {
            mainView.showErrorInfo(errorInfo, onRetry, onCancel);
        }
    }

    /**
     * Stateless, so the only thing it records is that the call happened and its place in the
     * queue.
     */
    public class ShowPinCodeInputCommand extends ViewCommand<MainView> {
        ShowPinCodeInputCommand() {
            super("showPinCodeInput", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MainView mainView) {
            mainView.showPinCodeInput();
        }
    }

    /**
     * Stores the last visibility value, which replay passes back to setBottomMenuVisible.
     */
    public class SetBottomMenuVisibleCommand extends ViewCommand<MainView> {
        public final boolean visible;

        SetBottomMenuVisibleCommand(boolean visible) {
            super("setBottomMenuVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(MainView mainView) {
            mainView.setBottomMenuVisible(visible);
        }
    }
}
