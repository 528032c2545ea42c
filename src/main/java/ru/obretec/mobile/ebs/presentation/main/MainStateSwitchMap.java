/*
 * Gives five SessionState constants case numbers 1 to 5, indexed by each constant's ordinal, so
 * that a switch over these numbers can select a case by state.
 */
package ru.obretec.mobile.ebs.presentation.main;

import app.model.info.SessionState;

// Maps AppState ordinals to switch case indices.
public final class MainStateSwitchMap {
    /**
     * Sized to all SessionState constants. Any constant not set in the static block keeps the
     * default 0 and so matches none of the numbered cases.
     */
    public static final int[] $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState = new int[SessionState.values().length];

    static {
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[SessionState.NONE.ordinal()] = 1;
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[SessionState.LOGOUT.ordinal()] = 2;
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[SessionState.UNCONFIGURED_RNGBIO.ordinal()] = 3;
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[SessionState.CONFIGURED.ordinal()] = 4;
        $SwitchMap$vendor$ebs$sdk$bio$core$state$model$AppState[SessionState.BLOCKED.ordinal()] = 5;
    }
}
