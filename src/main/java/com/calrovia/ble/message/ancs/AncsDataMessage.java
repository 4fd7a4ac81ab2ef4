package com.calrovia.ble.message.ancs;

/**
 * A phone notification (as the Apple Notification Center Service describes one) pushed to a
 * device: the app it came from, its title and text.
 */
public class AncsDataMessage {
    public int appId;
    public String title;
    public String content;

    @Override
    public String toString() {
        return "AncsDataMessage [appId=" + appId + ", title=" + title + ", content=" + content + "]";
    }
}
