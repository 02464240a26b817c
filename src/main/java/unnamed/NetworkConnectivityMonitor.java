/*
 * Watches connectivity broadcasts while started and tells the listener only when the connected
 * state flips. onStart registers the receiver on the application context and onStop unregisters
 * it. The registered flag makes a repeated call do nothing. onDestroy does nothing, so onStop is
 * what releases the receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkConnectivityMonitor implements ResultSource {
    private final Context appContext;
    private final ResultSource.Listener listener;
    private final BroadcastReceiver connectivityReceiver;
    private boolean registered;
    private boolean isConnected;

    public NetworkConnectivityMonitor(Context context, ResultSource.Listener listener) {
        this.connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Comparing with the remembered state filters out repeats: while connected,
                // another connected broadcast is ignored and a disconnected one calls
                // onResult(false).
                boolean wasConnected = NetworkConnectivityMonitor.this.isConnected;
                NetworkConnectivityMonitor.this.isConnected = NetworkConnectivityMonitor.this.isNetworkConnected(ctx);
                if(wasConnected != NetworkConnectivityMonitor.this.isConnected) {
                    NetworkConnectivityMonitor.this.listener.onResult(NetworkConnectivityMonitor.this.isConnected);
                }

            }
        };
        // The application context outlives any activity, so the receiver registered on it is not
        // tied to the caller's lifecycle.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    private void startListening() {
        if(!this.registered) {
            // Sampling the state before registering means a broadcast delivered at registration
            // reports only a real change.
            this.isConnected = this.isNetworkConnected(this.appContext);
            this.appContext.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            this.registered = true;
        }
    }

    private void stopListening() {
        if(this.registered) {
            this.appContext.unregisterReceiver(this.connectivityReceiver);
            this.registered = false;
        }
    }

    private boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService("connectivity");
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onStart() {
        this.startListening();
    }

    @Override
    public void onStop() {
        this.stopListening();
    }

    @Override
    public void onDestroy() {
    }
}
