// Stand-in for Google Play services maps (play-services-maps): the map renders in the Play services app, which no
// host here has. A plain data holder that keeps markers, camera and visible region and calls back synchronously;
// android-maps-utils runs on it unchanged.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private float alpha = 1f;
    private float zIndex;
    private float anchorU = 0.5f, anchorV = 1f;
    private boolean visible = true;
    private boolean draggable;
    private float rotation;
    private boolean flat;

    public MarkerOptions position(LatLng latLng) { position = latLng; return this; }
    public MarkerOptions icon(BitmapDescriptor descriptor) { icon = descriptor; return this; }
    public MarkerOptions title(String value) { title = value; return this; }
    public MarkerOptions snippet(String value) { snippet = value; return this; }
    public MarkerOptions alpha(float value) { alpha = value; return this; }
    public MarkerOptions zIndex(float value) { zIndex = value; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions visible(boolean value) { visible = value; return this; }
    public MarkerOptions draggable(boolean value) { draggable = value; return this; }
    public MarkerOptions rotation(float value) { rotation = value; return this; }
    public MarkerOptions flat(boolean value) { flat = value; return this; }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public float getAlpha() { return alpha; }
    public float getZIndex() { return zIndex; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public boolean isVisible() { return visible; }
    public boolean isDraggable() { return draggable; }
    public float getRotation() { return rotation; }
    public boolean isFlat() { return flat; }
}
