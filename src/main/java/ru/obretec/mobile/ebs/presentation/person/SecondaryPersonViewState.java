/*
 * Queues and forwards error and loading calls for a personal-data view, so that a view attached
 * after a call still receives it. showErrorInfo, hideErrorInfo and hideLoading each build a
 * command and register it with viewCommands before touching any view. They call afterApply only
 * when at least one view exists.
 */
package ru.obretec.mobile.ebs.presentation.person;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.obretec.mobile.ebs.error.ErrorInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class SecondaryPersonViewState extends MvpViewState<PersonalDataView>
        implements PersonalDataView {

    @Override
    public void hideErrorInfo() {
        HideErrorInfoCommand command =
                new HideErrorInfoCommand();
        // Registering first lets the AddToEndSingleStrategy queue keep this call for views that
        // attach later, replacing an older queued command of the same kind.
        viewCommands.beforeApply(command);

        // When no view is attached, the method returns after queueing, and the call is delivered
        // on the next attach.
        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.hideErrorInfo();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorInfo(ErrorInfo error, Function0<Unit> onRetry, Function0<Unit> onCancel) {
        // Error and callbacks travel inside the command, so a replay hands a new view the same
        // retry and cancel actions given here.
        ShowErrorInfoCommand command =
                new ShowErrorInfoCommand(error, onRetry, onCancel);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.showErrorInfo(error, onRetry, onCancel);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // The command class is StartProgressCommand, but it replays hideLoading under the tag
        // "hideLoading".
        StartProgressCommand command =
                new StartProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    public class HideErrorInfoCommand
            extends ViewCommand<PersonalDataView> {
        HideErrorInfoCommand() {
            super("hideErrorInfo", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.hideErrorInfo();
        }
    }

    /**
     * Keeps one showErrorInfo call's arguments in final fields, so apply can re-run it unchanged
     * on each view during replay.
     */
    public class ShowErrorInfoCommand
            extends ViewCommand<PersonalDataView> {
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
        public void apply(PersonalDataView mvpView) {
            mvpView.showErrorInfo(error, onRetry, onCancel);
        }
    }

    public class StartProgressCommand
            extends ViewCommand<PersonalDataView> {
        StartProgressCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.hideLoading();
        }
    }
}
