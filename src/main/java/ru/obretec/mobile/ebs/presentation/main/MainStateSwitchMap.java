package ru.obretec.mobile.ebs.presentation.main;

import vendor.ebs.sdk.bio.core.state.model.AppState;

// Maps AppState ordinals to switch case indices.
public final class MainStateSwitchMap {
    /**
     * The table is filled through ordinal() when the class loads, so reordering AppState constants
     * keeps the mapping right. Unset entries stay 0, which is why case indices start at 1.
     */
    public static final int[] $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState = new int[AppState.values().length];

    static {
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[AppState.NONE.ordinal()] = 1;
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[AppState.LOGOUT.ordinal()] = 2;
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[AppState.UNCONFIGURED_RNGBIO.ordinal()] = 3;
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[AppState.CONFIGURED.ordinal()] = 4;
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[AppState.BLOCKED.ordinal()] = 5;
    }
}
