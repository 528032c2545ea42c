/*
 * Records the calls a presenter makes on a personal-data agreement view and forwards them to every
 * attached view, so that a view attached later gets the same state replayed. Each public method
 * wraps its call in a nested ViewCommand, registers it in the shared viewCommands queue, calls the
 * views, then lets the queue finish the command.
 */
package ru.obretec.mobile.ebs.presentation.person;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.obretec.mobile.ebs.error.ErrorInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PersonViewState extends MvpViewState<PersonalDataAgreementView>
        implements PersonalDataAgreementView {

    @Override
    public void showAgreementScreen() {
        // Queued before any view is touched. With AddToEndSingleStrategy, calling this twice keeps
        // one queued command, not two.
        MakeLinksClickableCommand command =
                new MakeLinksClickableCommand();
        viewCommands.beforeApply(command);

        // With no view attached, the command stays only in the queue and afterApply is skipped.
        // The call reaches a view when one attaches and the queue is replayed.
        if (hasNotView()) {
            return;
        }

        for (PersonalDataAgreementView view : views) {
            view.showAgreementScreen();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideErrorInfo() {
        // Hide and show of the error panel are separate command kinds, so both stay queued. After
        // showErrorInfo and then hideErrorInfo, a new view replays both in that order and ends
        // with the panel hidden.
        HideErrorInfoCommand command =
                new HideErrorInfoCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataAgreementView view : views) {
            view.hideErrorInfo();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorInfo(ErrorInfo error, Function0<Unit> onRetry, Function0<Unit> onCancel) {
        // The error and both callbacks are kept in the command, so a replay gives a re-attached
        // view the same retry and cancel actions.
        ShowErrorInfoCommand command =
                new ShowErrorInfoCommand(error, onRetry, onCancel);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataAgreementView view : views) {
            view.showErrorInfo(error, onRetry, onCancel);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // The StartProgressCommand queued here replays hideLoading, under the tag "hideLoading".
        StartProgressCommand command =
                new StartProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataAgreementView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    public class MakeLinksClickableCommand
            extends ViewCommand<PersonalDataAgreementView> {
        MakeLinksClickableCommand() {
            super("showAgreementScreen", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataAgreementView mvpView) {
            mvpView.showAgreementScreen();
        }
    }

    public class HideErrorInfoCommand
            extends ViewCommand<PersonalDataAgreementView> {
        HideErrorInfoCommand() {
            super("hideErrorInfo", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataAgreementView mvpView) {
            mvpView.hideErrorInfo();
        }
    }

    /**
     * Holds the arguments of one showErrorInfo call in final fields, so apply can repeat that
     * exact call on any view.
     */
    public class ShowErrorInfoCommand
            extends ViewCommand<PersonalDataAgreementView> {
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
        public void apply(PersonalDataAgreementView mvpView) {
            mvpView.showErrorInfo(error, onRetry, onCancel);
        }
    }

    public class StartProgressCommand
            extends ViewCommand<PersonalDataAgreementView> {
        StartProgressCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataAgreementView mvpView) {
            mvpView.hideLoading();
        }
    }
}
