// Stand-in for Google Play services maps (play-services-maps): the map renders in the Play services app, which no
// host here has. A plain data holder that keeps markers, camera and visible region and calls back synchronously;
// android-maps-utils runs on it unchanged.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera change: the new position computed from the current one. */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    private final Change change;

    CameraUpdate(Change change) { this.change = change; }

    CameraPosition applyTo(CameraPosition current) { return change.apply(current); }
}
