// Stand-in for Google Play services maps (play-services-maps): the map renders in the Play services app, which no
// host here has. A plain data holder that keeps markers, camera and visible region and calls back synchronously;
// android-maps-utils runs on it unchanged.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;

/** The map's fragment: a plain view whose size gives the map its visible region; the map is ready at once. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public SupportMapFragment() {}

    public static SupportMapFragment newInstance() { return new SupportMapFragment(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Hands the map to [callback] on the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(getMap()));
    }

    /** The stand-in's map (tests read markers and camera from it). */
    public GoogleMap getMap() {
        if (map == null) map = new GoogleMap(this::getView);
        return map;
    }
}
