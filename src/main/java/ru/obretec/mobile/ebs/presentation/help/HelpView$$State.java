/*
 * Records each HelpView call as a command and passes it on to the attached views, so that a view
 * attached later can be brought up to date from the saved commands. Each public method builds its
 * command and registers it with viewCommands.beforeApply. If views are attached, it then calls the
 * same method on each one and finishes with afterApply. If no view is attached, the method returns
 * right after queuing, and the call reaches a view only when the queue is replayed. All four
 * commands use AddToEndSingleStrategy, which keeps at most one queued command of each class, so
 * setLoading(true) followed by setLoading(false) leaves only the false command queued.
 */
package ru.obretec.mobile.ebs.presentation.help;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ru.obretec.mobile.ebs.error.ErrorInfo;
import ru.obretec.mobile.ebs.u0.c.menu.AboutMenuItem;

public class HelpView$$State extends MvpViewState<HelpView>
        implements HelpView {

    @Override
    public void hideErrorInfo() {
        HideErrorInfoCommand hideErrorInfoCommand
                = new HideErrorInfoCommand();
        // Queuing comes before the attached check, so the call is remembered even when no view is
        // listening. If this step moved below the early return, calls made while the view is
        // detached would be lost.
        viewCommands.beforeApply(hideErrorInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (HelpView helpView : views) {
            helpView.hideErrorInfo();
        }

        viewCommands.afterApply(hideErrorInfoCommand);
    }

    @Override
    public void setLoading(boolean loading) {
        ShowLoadingCommand loadingCommand
                = new ShowLoadingCommand(loading);
        viewCommands.beforeApply(loadingCommand);

        if (hasNotView()) {
            return;
        }

        for (HelpView helpView : views) {
            helpView.setLoading(loading);
        }

        viewCommands.afterApply(loadingCommand);
    }

    @Override
    public void showErrorInfo(ErrorInfo errorInfo, Function0<Unit> onRetry, Function0<Unit> onCancel) {
        ShowErrorInfoCommand errorInfoCommand
                = new ShowErrorInfoCommand(errorInfo, onRetry, onCancel);
        viewCommands.beforeApply(errorInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (HelpView helpView : views) {
            helpView.showErrorInfo(errorInfo, onRetry, onCancel);
        }

        viewCommands.afterApply(errorInfoCommand);
    }

    @Override
    public void showHelpItems(List<? extends AboutMenuItem> list) {
        SetItemsCommand itemsCommand
                = new SetItemsCommand(list);
        viewCommands.beforeApply(itemsCommand);

        if (hasNotView()) {
            return;
        }

        for (HelpView helpView : views) {
            helpView.showHelpItems(list);
        }

        viewCommands.afterApply(itemsCommand);
    }

    /**
     * Carries no data, and replay only calls hideErrorInfo. Repeated hides collapse into one
     * queued entry because each has the same class.
     */
    public class HideErrorInfoCommand extends ViewCommand<HelpView> {
        HideErrorInfoCommand() {
            super("hideErrorInfo", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HelpView helpView) {
            helpView.hideErrorInfo();
        }
    }

    /**
     * Hide and show are separate classes, so both can stay queued. After show and then hide, the
     * queue holds show then hide, and replay ends with the error hidden.
     */
    public class ShowErrorInfoCommand extends ViewCommand<HelpView> {
        public final ErrorInfo errorInfo;
        public final Function0<Unit> onRetry;
        public final Function0<Unit> onCancel;

        /**
         * Keeps the error and both callbacks, so a view that attaches after the error gets the
         * same retry and cancel actions on replay.
         */
        ShowErrorInfoCommand(ErrorInfo errorInfo, Function0<Unit> onRetry, Function0<Unit> onCancel) {
            super("showErrorInfo", AddToEndSingleStrategy.class);
            this.errorInfo = errorInfo;
            this.onRetry = onRetry;
            this.onCancel = onCancel;
        }

        @Override
        public void apply(HelpView helpView) {
            helpView.showErrorInfo(errorInfo, onRetry, onCancel);
        }
    }

    public class SetItemsCommand extends ViewCommand<HelpView> {
        public final List<? extends AboutMenuItem> items;

        /**
         * Stores the caller's list reference rather than a copy, so any later change to that list
         * shows up when the command is replayed.
         */
        SetItemsCommand(List<? extends AboutMenuItem> list) {
            super("setItems", AddToEndSingleStrategy.class);
            this.items = list;
        }

        @Override
        public void apply(HelpView helpView) {
            helpView.showHelpItems(items);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<HelpView> {
        public final boolean loading;

        ShowLoadingCommand(boolean loading) {
            super("showLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(HelpView helpView) {
            helpView.setLoading(loading);
        }
    }
}
