package ru.obretec.mobile.ebs.presentation.main;

import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** What moxy-compiler would generate: Moxy's presenter constructor loads this class by name. */
public class MainActivityPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState getViewState() {
        return new MainView$$State();
    }
}
