// Stand-in for Google Play services maps (play-services-maps): the map renders in the Play services app, which no
// host here has. A plain data holder that keeps markers, camera and visible region and calls back synchronously;
// android-maps-utils runs on it unchanged.
package com.google.android.gms.maps.model;

/** A marker on the stand-in map; removing it takes it off the map's marker list. */
public final class Marker {
    /** The map side of a marker: what the map does when one is removed. */
    public interface Owner {
        void onMarkerRemoved(Marker marker);
    }

    private static int nextId;

    private final Owner owner;
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private float alpha;
    private float zIndex;
    private boolean visible;
    private boolean infoWindowShown;
    private boolean removed;
    private Object tag;

    public Marker(Owner owner, MarkerOptions options) {
        synchronized (Marker.class) {
            id = "m" + (nextId++);
        }
        this.owner = owner;
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        snippet = options.getSnippet();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
        visible = options.isVisible();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng latLng) { position = latLng; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor descriptor) { icon = descriptor; }
    public String getTitle() { return title; }
    public void setTitle(String value) { title = value; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String value) { snippet = value; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float value) { alpha = value; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float value) { zIndex = value; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean value) { visible = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public void setAnchor(float u, float v) {}
    public void setRotation(float value) {}
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isRemoved() { return removed; }

    public void remove() {
        if (removed) return;
        removed = true;
        owner.onMarkerRemoved(this);
    }

    @Override public String toString() { return "Marker{" + id + " " + position + (title != null ? " " + title : "") + "}"; }
}
