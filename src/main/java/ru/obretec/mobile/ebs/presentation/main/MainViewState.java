package ru.obretec.mobile.ebs.presentation.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ru.obretec.mobile.ebs.error.ErrorInfo;

/**
 * Queues MainView calls for replay and forwards them to the attached views. Only the newest
 * command of each class is kept.
 */
public class MainViewState extends MvpViewState<MainView>
        implements MainView {

    @Override
    public void updateBottomMenu(boolean visible) {
        MainViewState.UpdateBottomMenuCommand updateBottomMenuCommand = new MainViewState.UpdateBottomMenuCommand(visible);
        // This is recorded before the view check so a view that attaches later still gets the
        // latest bottom menu visibility.
        viewCommands.beforeApply(updateBottomMenuCommand);

        // With no view attached, the call is only stored for replay.
        if (hasNotView()) {
            return;
        }

        for (MainView mainView : views) {
            mainView.updateBottomMenu(visible);
        }

        viewCommands.afterApply(updateBottomMenuCommand);
    }

    @Override
    public void hideErrorInfo() {
        MainViewState.HideErrorInfoCommand hideErrorInfoCommand = new MainViewState.HideErrorInfoCommand();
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
    public void hideMainBottomMenu() {
        MainViewState.HideMainBottomMenuCommand hideMainBottomMenuCommand = new MainViewState.HideMainBottomMenuCommand();
        viewCommands.beforeApply(hideMainBottomMenuCommand);

        if (hasNotView()) {
            return;
        }

        for (MainView mainView : views) {
            mainView.hideMainBottomMenu();
        }

        viewCommands.afterApply(hideMainBottomMenuCommand);
    }

    @Override
    public void showMainBottomMenu() {
        MainViewState.ShowMainBottomMenuCommand showMainBottomMenuCommand = new MainViewState.ShowMainBottomMenuCommand();
        viewCommands.beforeApply(showMainBottomMenuCommand);

        if (hasNotView()) {
            return;
        }

        for (MainView mainView : views) {
            mainView.showMainBottomMenu();
        }

        viewCommands.afterApply(showMainBottomMenuCommand);
    }

    @Override
    public void showErrorInfo(ErrorInfo errorInfo, Function0<Unit> onRetry, Function0<Unit> onCancel) {
        MainViewState.ShowErrorInfoCommand showErrorInfoCommand = new MainViewState.ShowErrorInfoCommand(errorInfo, onRetry, onCancel);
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
     * Hide and show use different command classes, so both stay queued. They replay in the order
     * of their last calls, and the later one decides what the view shows.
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
     * HideMainBottomMenu, ShowMainBottomMenu and UpdateBottomMenu are three separate classes. All
     * three may be replayed, in last-call order, so the final call among them sets the menu state.
     */
    public class HideMainBottomMenuCommand extends ViewCommand<MainView> {
        HideMainBottomMenuCommand() {
            super("hideMainBottomMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MainView mainView) {
            mainView.hideMainBottomMenu();
        }
    }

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

    public class ShowMainBottomMenuCommand extends ViewCommand<MainView> {
        ShowMainBottomMenuCommand() {
            super("showMainBottomMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MainView mainView) {
            mainView.showMainBottomMenu();
        }
    }

    /**
     * visible is copied as a primitive, so replay repeats exactly the flag passed at call time.
     */
    public class UpdateBottomMenuCommand extends ViewCommand<MainView> {
        public final boolean visible;

        UpdateBottomMenuCommand(boolean visible) {
            super("updateBottomMenu", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(MainView mainView) {
            mainView.updateBottomMenu(visible);
        }
    }
}
