/*
 * Parcelable record of a device's name, int type and connect flag, so it can be written to and
 * rebuilt from a Parcel. Fields have no setters, so they are fixed after construction. The Parcel
 * constructor and writeToParcel must keep the same field order, or values land in the wrong
 * fields.
 */
package com.cynelin.cosmetology.modular_hardware.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceEntity implements Parcelable {
    private String name;
    private int type;
    private boolean connect; //是否绑定了

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }


    public boolean isConnect() {
        return connect;
    }

    /**
     * Reads fields in the order writeToParcel writes them: name, then type, then connect.
     */
    protected DeviceEntity(Parcel in) {
        name = in.readString();
        type = in.readInt();
        connect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        // The flag is written as byte 1 or 0, and the reading constructor treats any nonzero byte
        // as true.
        dest.writeByte((byte) (connect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };

    public DeviceEntity(String name, int type, boolean connect) {
        this.name = name;
        this.connect = connect;
        this.type = type;
    }
}
