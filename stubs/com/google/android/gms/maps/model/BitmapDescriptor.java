// Stand-in for Google Play services maps (play-services-maps): the map renders in the Play services app, which no
// host here has. A plain data holder that keeps markers, camera and visible region and calls back synchronously;
// android-maps-utils runs on it unchanged.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** The icon of a marker: a bitmap, or a drawable resource id (then [bitmap] is null). */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() { return bitmap; }

    public int getResourceId() { return resourceId; }
}
