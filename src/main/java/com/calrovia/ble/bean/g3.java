package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.bean.constant.UnitType;

/**
 * WeightUserInfo with the setters under the names the app calls.
 */
public class g3 extends WeightUserInfo {

    public void a(int age) {
        setAge(age);
    }

    public void b(int productUserNumber) {
        setProductUserNumber(productUserNumber);
    }

    public void c(int athleteActivityLevel) {
        this.athleteActivityLevel = athleteActivityLevel;
    }

    public void a(float weight) {
        this.weight = weight;
    }

    public void b(float height) {
        this.height = height;
    }

    public void d(float goalWeight) {
        this.goalWeight = goalWeight;
    }

    public void d(String macAddress) {
        this.macAddress = macAddress;
    }

    public void a(SexType sex) {
        this.sex = sex;
    }

    public void a(UnitType unit) {
        this.unit = unit;
    }

    public void a(boolean athlete) {
        this.isAthlete = athlete;
    }
}
