/*
 * Holds a code and a display name, plus an optional list of children of the same type and a
 * selection flag, so instances can form a tree. The object can be passed through Android parcels,
 * and its name is also the label a picker view shows.
 */
package com.cynelin.cosmetology.modular_base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class BaseCity implements Parcelable, IPickerViewData {
    private String code;
    private String name;
    private List<BaseCity> child;
    private boolean isSelect;

    public BaseCity() {
    }

    public List<BaseCity> getBaseCityList() {
        return child;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The picker reads each row's label through this method, so it returns the same name as
     * getName.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBaseCityList(List<BaseCity> child) {
        this.child = child;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order code, name, children, flag, and the Parcel constructor reads
     * them back in that same order, so the two must always change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeTypedList(this.child);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    protected BaseCity(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        // Children are read back with this class's own CREATOR, and each child writes its own
        // children in turn, so nested levels are rebuilt recursively to any depth.
        this.child = in.createTypedArrayList(BaseCity.CREATOR);
        this.isSelect = in.readByte() != 0;
    }

    public BaseCity(String code, String name, List<BaseCity> child, boolean isSelect) {
        this.code = code;
        this.name = name;
        this.child = child;
        this.isSelect = isSelect;
    }

    public static final Parcelable.Creator<BaseCity> CREATOR = new Parcelable.Creator<BaseCity>() {
        @Override
        public BaseCity createFromParcel(Parcel source) {
            return new BaseCity(source);
        }

        @Override
        public BaseCity[] newArray(int size) {
            return new BaseCity[size];
        }
    };
}
