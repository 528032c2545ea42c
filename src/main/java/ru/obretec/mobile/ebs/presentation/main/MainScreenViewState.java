/*
 * Queues and forwards each MainListView call for the main screen, so a view that attaches or
 * reattaches receives the latest state by replay. Each public method wraps its arguments in an
 * inner command and registers it with viewCommands.beforeApply. When views are attached, it then
 * calls the same method on each of them and ends with afterApply. With no views, it stops after
 * queuing. Every command uses AddToEndSingleStrategy, so the queue keeps one entry per command
 * class and the newest call of a class replaces the older one. Several command classes carry names
 * and tags that differ from the view method their apply calls, and that method is what decides the
 * effect on the view.
 */
package ru.obretec.mobile.ebs.presentation.main;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ru.obretec.mobile.ebs.error.ErrorInfo;
import ru.obretec.mobile.ebs.stories.dto.OfferItem;
import ru.obretec.mobile.ebs.stories.dto.StoriesItem;
import app.registration.model.RegistrationStatus;

public class MainScreenViewState extends MvpViewState<MainListView>
        implements MainListView {
    @Override
    public void hideErrorInfo() {
        MainScreenViewState.HideErrorInfoCommand hideErrorInfoCommand
                = new MainScreenViewState.HideErrorInfoCommand();
        // Registering before the view check lets the hide reach a view attached later. The hide
        // sits in the queue beside any ShowErrorInfoCommand, and whichever of the two is later in
        // queue order decides whether replay leaves the error shown.
        viewCommands.beforeApply(hideErrorInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (MainListView mainListView : views) {
            mainListView.hideErrorInfo();
        }

        viewCommands.afterApply(hideErrorInfoCommand);
    }

    @Override
    public void showStoriesSections(List<? extends StoriesItem> list) {
        MainScreenViewState.UpdateStoriesSectionsCommand updateStoriesSectionsCommand
                = new MainScreenViewState.UpdateStoriesSectionsCommand(list);
        // A new list replaces the previously queued sections command, so replay shows only the
        // latest sections, not each list passed in between.
        viewCommands.beforeApply(updateStoriesSectionsCommand);

        if (hasNotView()) {
            return;
        }

        for (MainListView mainListView : views) {
            mainListView.showStoriesSections(list);
        }

        viewCommands.afterApply(updateStoriesSectionsCommand);
    }

    @Override
    public void showPreviewStub() {
        // Queued as ShowMainMenuCommand, whose apply calls showPreviewStub. It shares no class
        // with ShowLoadingCommand, so a showPreviewProgress call does not remove it from the
        // queue.
        MainScreenViewState.ShowMainMenuCommand showMainMenuCommand
                = new MainScreenViewState.ShowMainMenuCommand();
        viewCommands.beforeApply(showMainMenuCommand);

        if (hasNotView()) {
            return;
        }

        for (MainListView mainListView : views) {
            mainListView.showPreviewStub();
        }

        viewCommands.afterApply(showMainMenuCommand);
    }

    @Override
    public void setFilterEnabled(boolean colored) {
        // The flag is queued as SetProfileIconColorCommand but reaches the view only through
        // setFilterEnabled, both here and on replay.
        MainScreenViewState.SetProfileIconColorCommand profileIconColorCommand
                = new MainScreenViewState.SetProfileIconColorCommand(colored);
        viewCommands.beforeApply(profileIconColorCommand);

        if (hasNotView()) {
            return;
        }

        for (MainListView mainListView : views) {
            mainListView.setFilterEnabled(colored);
        }

        viewCommands.afterApply(profileIconColorCommand);
    }

    @Override
    public void showPreviewProgress(boolean loading) {
        // True and false go through the same command class. After showPreviewProgress(true) and
        // then showPreviewProgress(false), only the false command remains, so a late view starts
        // with progress off.
        MainScreenViewState.ShowLoadingCommand loadingCommand
                = new MainScreenViewState.ShowLoadingCommand(loading);
        viewCommands.beforeApply(loadingCommand);

        if (hasNotView()) {
            return;
        }

        for (MainListView mainListView : views) {
            mainListView.showPreviewProgress(loading);
        }

        viewCommands.afterApply(loadingCommand);
    }

    @Override
    public void showErrorInfo(ErrorInfo errorInfo, Function0<Unit> onRetry, Function0<Unit> onCancel) {
        // The retry and cancel callbacks are stored in the command, so a view that attaches later
        // is replayed the same callback objects.
        MainScreenViewState.ShowErrorInfoCommand errorInfoCommand
                = new MainScreenViewState.ShowErrorInfoCommand(errorInfo, onRetry, onCancel);
        viewCommands.beforeApply(errorInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (MainListView mainListView : views) {
            mainListView.showErrorInfo(errorInfo, onRetry, onCancel);
        }

        viewCommands.afterApply(errorInfoCommand);
    }

    @Override
    public void setUserName(String fullName) {
        MainScreenViewState.SetFullNameCommand setFullNameCommand
                = new MainScreenViewState.SetFullNameCommand(fullName);
        viewCommands.beforeApply(setFullNameCommand);

        if (hasNotView()) {
            return;
        }

        for (MainListView mainListView : views) {
            mainListView.setUserName(fullName);
        }

        viewCommands.afterApply(setFullNameCommand);
    }

    @Override
    public void showProfile(RegistrationStatus registrationStatus) {
        // Queued as SetBiometricImageStatusCommand, and replay hands the same status object to
        // showProfile.
        MainScreenViewState.SetBiometricImageStatusCommand biometricImageStatusCommand
                = new MainScreenViewState.SetBiometricImageStatusCommand(registrationStatus);
        viewCommands.beforeApply(biometricImageStatusCommand);

        if (hasNotView()) {
            return;
        }

        for (MainListView mainListView : views) {
            mainListView.showProfile(registrationStatus);
        }

        viewCommands.afterApply(biometricImageStatusCommand);
    }

    @Override
    public void showOffers(List<? extends OfferItem> list) {
        // Offers replace only offers: a queued stories sections command is a different class and
        // stays alongside this one.
        MainScreenViewState.UpdateOffersCommand updateOffersCommand
                = new MainScreenViewState.UpdateOffersCommand(list);
        viewCommands.beforeApply(updateOffersCommand);

        if (hasNotView()) {
            return;
        }

        for (MainListView mainListView : views) {
            mainListView.showOffers(list);
        }

        viewCommands.afterApply(updateOffersCommand);
    }


    /**
     * Carries no state. Its position relative to a queued ShowErrorInfoCommand decides what a
     * replayed view ends up showing.
     */
    public class HideErrorInfoCommand extends ViewCommand<MainListView> {
        HideErrorInfoCommand() {
            super("hideErrorInfo", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MainListView mainListView) {
            mainListView.hideErrorInfo();
        }
    }

    public class SetBiometricImageStatusCommand extends ViewCommand<MainListView> {
        /**
         * Despite its name, this holds whatever RegistrationStatus showProfile received.
         */
        public final RegistrationStatus biometricStatus;

        SetBiometricImageStatusCommand(RegistrationStatus registrationStatus) {
            super("setBiometricImageStatus", AddToEndSingleStrategy.class);
            this.biometricStatus = registrationStatus;
        }

        @Override
        public void apply(MainListView mainListView) {
            mainListView.showProfile(biometricStatus);
        }
    }

    public class SetFullNameCommand extends ViewCommand<MainListView> {
        public final String fullName;

        SetFullNameCommand(String fullName) {
            super("setFullName", AddToEndSingleStrategy.class);
            this.fullName = fullName;
        }

        @Override
        public void apply(MainListView mainListView) {
            mainListView.setUserName(fullName);
        }
    }

    public class SetProfileIconColorCommand extends ViewCommand<MainListView> {
        /**
         * Holds the value passed to setFilterEnabled, which is the method apply calls.
         */
        public final boolean colored;

        SetProfileIconColorCommand(boolean colored) {
            super("setProfileIconColor", AddToEndSingleStrategy.class);
            this.colored = colored;
        }

        @Override
        public void apply(MainListView mainListView) {
            mainListView.setFilterEnabled(colored);
        }
    }

    /**
     * The same error object and both callbacks are kept, so replay repeats exactly the last error
     * shown.
     */
    public class ShowErrorInfoCommand extends ViewCommand<MainListView> {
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
        public void apply(MainListView mainListView) {
            mainListView.showErrorInfo(errorInfo, onRetry, onCancel);
        }
    }

    /**
     * Holds the last progress flag and drives showPreviewProgress on replay.
     */
    public class ShowLoadingCommand extends ViewCommand<MainListView> {
        public final boolean loading;

        ShowLoadingCommand(boolean loading) {
            super("showLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(MainListView mainListView) {
            mainListView.showPreviewProgress(loading);
        }
    }

    /**
     * Queued by showPreviewStub and replays that same call.
     */
    public class ShowMainMenuCommand extends ViewCommand<MainListView> {
        ShowMainMenuCommand() {
            super("showMainMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MainListView mainListView) {
            mainListView.showPreviewStub();
        }
    }

    public class UpdateOffersCommand extends ViewCommand<MainListView> {
        /**
         * Holds the caller's list itself, so edits made to it after the call are what a replaying
         * view sees.
         */
        public final List<? extends OfferItem> offers;

        UpdateOffersCommand(List<? extends OfferItem> list) {
            super("updateOffers", AddToEndSingleStrategy.class);
            this.offers = list;
        }

        @Override
        public void apply(MainListView mainListView) {
            mainListView.showOffers(offers);
        }
    }

    public class UpdateStoriesSectionsCommand extends ViewCommand<MainListView> {
        /**
         * Like the offers command, this keeps the list reference as given, and replay passes it to
         * showStoriesSections.
         */
        public final List<? extends StoriesItem> sections;

        UpdateStoriesSectionsCommand(List<? extends StoriesItem> list) {
            super("updateStoriesSections", AddToEndSingleStrategy.class);
            this.sections = list;
        }

        @Override
        public void apply(MainListView mainListView) {
            mainListView.showStoriesSections(sections);
        }
    }
}
