// Stand-in for Google Play services maps (play-services-maps): the map renders in the Play services app, which no
// host here has. A plain data holder that keeps markers, camera and visible region and calls back synchronously;
// android-maps-utils runs on it unchanged.
package com.google.android.gms.maps.model;

/** Kept for android-maps-utils' managers; the app draws no polygons. */
public final class Polygon {
    private boolean visible = true;
    private Object tag;

    public Polygon(PolygonOptions options) {}

    public void remove() {}
    public boolean isVisible() { return visible; }
    public void setVisible(boolean value) { visible = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
}
