/*
 * Reads the active network from ConnectivityManager on every broadcast and calls either
 * networkAvailable or networkUnavailable on each registered listener. No active network counts as
 * not connected. Listeners are kept in registration order in a plain list, so adding the same one
 * twice makes it hear every change twice.
 */
package com.ixtatro.learning.institute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners, on each connectivity broadcast, whether the active network is connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    private final List<NetworkStateReceiverListener> mListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        // Iterates over a copy, so a listener may add or remove listeners while being notified
        // without a ConcurrentModificationException.
        for (NetworkStateReceiverListener listener : new ArrayList<>(mListeners)) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        // Removes only the first occurrence; a listener that was never added is ignored.
        mListeners.remove(listener);
    }
}
