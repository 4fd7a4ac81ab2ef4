package com.calrovia.ble.alert;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;

import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.base.manager.BaseManager;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.RemoteControlCmd;
import com.calrovia.ble.message.MediaPlayerService;

import device.settings.AppConfig;
import device.settings.RemoteCommandListener;

@SuppressLint("NewApi")
public class RemoteControlManager extends BaseManager {
    /**
     * Media service
     */
    MediaPlayerService mediaService;

    /**
     * Binding flag,used to check if its bounded or not.
     */
    boolean bound;

    /**
     * connection to the media player service
     */
    private ServiceConnection connection = new MediaServiceConnection(this);

    /**
     * local context.
     */
    private Context context;

    /**
     * System Service instance,get current system audio setting
     */
    private AudioManager audioManager;

    /**
     * get the max volume of the given stream type, or 15 when the audio manager is missing
     * or reports no valid value
     *
     * @param streamType audio stream type
     * @return max volume
     */
    private int getMaxVolume(int streamType) {
        // A fallback of 15 when no audio manager is available or it reports a non-positive max.
        if (audioManager == null) {
            return 15;
        }
        int maxVolume = audioManager.getStreamMaxVolume(streamType);
        if (maxVolume <= 0) {
            return 15;
        }
        return maxVolume;
    }

    private static RemoteControlManager instance;

    public static synchronized RemoteControlManager getInstance() {
        if (instance == null) {
            instance = new RemoteControlManager();
            return instance;
        }
        return instance;
    }

    /**
     * send notification with sound and vibrate, so the user can find the phone
     */
    private void playPhoneLocationAlarm() {
        try {
            context = AppConfig.getInstance().getContext();
            // Fetched before the getMaxVolume calls, because they return 15 while audioManager is
            // still null.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxMusicVolume = getMaxVolume(AudioManager.STREAM_MUSIC);
            // Holds the ring stream's max, not the music stream's. It sets both the notification
            // and ring volumes below.
            int currentMusicVolume = getMaxVolume(AudioManager.STREAM_RING);
            int currentSystemVolume = getMaxVolume(AudioManager.STREAM_SYSTEM);
            // normal ringer mode, each stream set to half of its max volume
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

            // Each stream is set to half its max with integer division. For example, a max of 15
            // gives 7, and a max of 1 gives 0, which is silent.
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, (int) (currentMusicVolume / 2),
                    0);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, (int) (currentMusicVolume / 2),
                    0);

            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, (int) (currentSystemVolume / 2),
                    0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxMusicVolume / 2),
                    0);
            // send message notification
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmSound = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            // A fixed id means a repeated alarm replaces the earlier notification rather than
            // adding another one.
            int notificationID = 1;

            Notification noti = new Notification();
            noti.icon = android.R.drawable.ic_dialog_info;

            noti.sound = alarmSound;
            // vibration pattern
            noti.vibrate = new long[]{500, 3000, 500, 3000, 500};
            // show notification
            nm.notify(notificationID, noti);

        } catch (Exception e) {
            // Any failure, including a null context, is only logged, and the user gets no alarm.
            e.printStackTrace();
            printLogMessage(buildLogMessage(null,
                    "failed to send phone location notification,exception >>" + e.toString(),
                    LogLevel.Warning_Message, null, true));
        }
    }

    /**
     * handler remote control command
     *
     * @param cmdEnum  enum value which represents remote control command
     * @param listener classic mode operation command listener callback when command result received from remote device.
     */
    public void handleCommand(RemoteControlCmd cmdEnum, RemoteCommandListener listener) {
        // Null and Unknown are dropped silently, with nothing logged and no listener call.
        if (cmdEnum == null || cmdEnum == RemoteControlCmd.Unknown) {
            return;
        }
        try {
            String message = "remote control command:" + cmdEnum;
            // result is false for every command in this list. Those commands go to the listener
            // and return there. Any other command continues below.
            boolean result = (RemoteControlCmd.EmergencyAlarm == cmdEnum
                    || RemoteControlCmd.TakePictures == cmdEnum) ? false
                    : true;

            printLogMessage(buildLogMessage(null, message, LogLevel.Operating_Msg, null, true));
            if (!result) {
                // A null listener throws here. The exception is caught by the catch below and only
                // printed.
                listener.onRemoteCommand(cmdEnum, PacketProfile.REMOTE_CONTROL_COMMAND, null);
                return;
            }
            if (RemoteControlCmd.PhoneLocation == cmdEnum) {
                playPhoneLocationAlarm();
                return;
            }
            // mediaService is set only in MediaServiceConnection.onServiceConnected, so it stays
            // null until the service is bound.
            if (mediaService == null) {
                printLogMessage(buildLogMessage(null,
                        "failed to handle remote control cmd,unbound...." + cmdEnum,
                        LogLevel.Warning_Message, null, true));
                return;
            }
            if (RemoteControlCmd.PlayMusic == cmdEnum) {

                mediaService.preparePlayer();
                mediaService.playMusic();
            } else if (RemoteControlCmd.PauseMusic == cmdEnum) {
                mediaService.pauseMusic();

            } else if (RemoteControlCmd.NextMusic == cmdEnum) {
                mediaService.nextMusic();
            } else if (RemoteControlCmd.PreviousMusic == cmdEnum) {
                mediaService.previousMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
