package com.calrovia.ble.alert;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calrovia.ble.message.MediaBinder;

/**
 * class of connection to media play service
 *
 */
class MediaServiceConnection implements ServiceConnection {

    /**
     * media player manager
     */
    final RemoteControlManager owner;

    MediaServiceConnection(RemoteControlManager owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // take the media player service from the binder
        MediaBinder binder = (MediaBinder) service;
        // Assumes the binder is a MediaBinder; any other binder throws ClassCastException.
        owner.mediaService = binder.service;
        owner.bound = true;

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared. mediaService keeps the reference it was given.
        owner.bound = false;
    }

}
