// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): connectivity changes.
package ru.rt.omni_ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells [listener] when the device gets or loses a network (register it for CONNECTIVITY_ACTION). */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface OnNetworkChange {
        void onNetworkConnected();
        void onNetworkDisconnected();
    }

    private final OnNetworkChange listener;

    public NetworkChangeReceiver(OnNetworkChange listener) { this.listener = listener; }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) listener.onNetworkConnected();
        else listener.onNetworkDisconnected();
    }
}
