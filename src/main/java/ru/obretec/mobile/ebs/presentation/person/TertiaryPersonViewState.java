/*
 * Keeps a replayable record of error and loading calls for a personal-data screen view and passes
 * each call to every attached view. Each public method registers its command with viewCommands
 * first, returns early if no view is attached, and otherwise calls each view before afterApply. A
 * view that attaches later is brought up to date from the queue.
 */
package ru.obretec.mobile.ebs.presentation.person;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.obretec.mobile.ebs.error.ErrorInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class TertiaryPersonViewState extends MvpViewState<PersonalDataScreenView>
        implements PersonalDataScreenView {

    @Override
    public void hideErrorInfo() {
        HideErrorInfoCommand command =
                new HideErrorInfoCommand();
        // Queued before delivery, so the hide still reaches a view that attaches later.
        // showErrorInfo uses another command kind, so a queued show and hide replay in call order.
        viewCommands.beforeApply(command);

        // No attached view: the command waits in the queue and afterApply is not reached.
        if (hasNotView()) {
            return;
        }

        for (PersonalDataScreenView view : views) {
            view.hideErrorInfo();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorInfo(ErrorInfo error, Function0<Unit> onRetry, Function0<Unit> onCancel) {
        // The command carries the error and both callbacks, so replay gives a re-attached view the
        // actions passed in here.
        ShowErrorInfoCommand command =
                new ShowErrorInfoCommand(error, onRetry, onCancel);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataScreenView view : views) {
            view.showErrorInfo(error, onRetry, onCancel);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // StartProgressCommand is the class used, and on replay it calls hideLoading.
        StartProgressCommand command =
                new StartProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataScreenView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    public class HideErrorInfoCommand
            extends ViewCommand<PersonalDataScreenView> {
        HideErrorInfoCommand() {
            super("hideErrorInfo", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataScreenView mvpView) {
            mvpView.hideErrorInfo();
        }
    }

    /**
     * Stores one showErrorInfo call's arguments so apply can repeat it on any view with the same
     * values.
     */
    public class ShowErrorInfoCommand
            extends ViewCommand<PersonalDataScreenView> {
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
        public void apply(PersonalDataScreenView mvpView) {
            mvpView.showErrorInfo(error, onRetry, onCancel);
        }
    }

    public class StartProgressCommand
            extends ViewCommand<PersonalDataScreenView> {
        StartProgressCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataScreenView mvpView) {
            mvpView.hideLoading();
        }
    }
}
