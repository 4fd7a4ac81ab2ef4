package com.calrovia.ble.bean;

/**
 * The app's answer to an A6 scale's init request: only the parts the scale asked for are sent
 * (first packet length, third time zone, fourth UTC time, sixth local date and time).
 */
public class DeviceResponseInfo {
    public boolean hasFirst;
    public int firstValue;
    public boolean hasSecond;
    public int secondValue;
    public boolean hasThird;
    public int thirdValue;
    public boolean hasFourth;
    public int fourthValue;
    public boolean hasFifth;
    public int fifthValue;
    public boolean hasSixth;
    public int sixthValue;
    public int extraA;
    public int extraB;
    public int extraC;
    public int extraD;
    public int extraE;

    public void setPacketLength(int length) {
        hasFirst = true;
        firstValue = length;
    }

    public void setTimeZone(int timeZone) {
        hasThird = true;
        thirdValue = timeZone;
    }

    public void setUtcTime(int utc) {
        hasFourth = true;
        fourthValue = utc;
    }

    public void setDateTime(int year, int month, int day, int hour, int minute, int second) {
        hasSixth = true;
        sixthValue = year;
        extraA = month;
        extraB = day;
        extraC = hour;
        extraD = minute;
        extraE = second;
    }
}
