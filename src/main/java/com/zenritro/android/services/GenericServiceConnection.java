package com.zenritro.android.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A connection that only remembers whether it is bound, so the caller knows when unbindService is
 * safe: unbinding a connection that is not bound throws. Android calls neither callback on
 * unbindService, so the caller clears isConnected when it unbinds.
 */
public class GenericServiceConnection implements ServiceConnection {

    /**
     * The callbacks run on the main thread, so read and clear this there. onServiceDisconnected
     * also clears it when the service's process dies.
     */
    public boolean isConnected;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        isConnected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        isConnected = false;
    }
}
