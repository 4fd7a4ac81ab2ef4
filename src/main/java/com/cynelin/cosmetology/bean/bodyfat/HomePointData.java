/*
 * Bundles eighteen series of HomeMetaPointData, one list per quantity such as weight, bmi, bone,
 * heart beat rate or duration. Getters return the stored list itself and setters replace it, so
 * edits a caller makes to a returned list change this object's data. No list is created by
 * default; any series never set stays null and must be checked before iterating.
 */
package com.cynelin.cosmetology.bean.bodyfat;

import java.util.List;

public class HomePointData {
    /**
     * The lists are independent: they may differ in length, and nothing here aligns index i of one
     * series with index i of another, so points should be matched by their createTime if series
     * must line up.
     */
    List<HomeMetaPointData> averageBreathRate;
    List<HomeMetaPointData> averageHeartBeatRate;
    List<HomeMetaPointData> basalMetabolism;
    List<HomeMetaPointData> bfm;
    List<HomeMetaPointData> bmi;
    List<HomeMetaPointData> bodyFatratio;
    List<HomeMetaPointData> bodyWaterRatio;
    List<HomeMetaPointData> bone;
    /**
     * duration, fallAlseepAllTime and turnOverTimes use the same point type as the body series, so
     * their values are held as doubles like every other series.
     */
    List<HomeMetaPointData> duration;
    List<HomeMetaPointData> fallAlseepAllTime;
    List<HomeMetaPointData> ffm;
    List<HomeMetaPointData> muscle;
    List<HomeMetaPointData> muscleMassRatio;
    List<HomeMetaPointData> protein;
    List<HomeMetaPointData> skeletonMuscle;
    List<HomeMetaPointData> turnOverTimes;
    List<HomeMetaPointData> visceralFat;
    List<HomeMetaPointData> weight;

    /**
     * Returns the list reference held in the field, not a copy, or null when setAverageBreathRate
     * was never called; the other seventeen getters work the same way.
     */
    public List<HomeMetaPointData> getAverageBreathRate() {
        return averageBreathRate;
    }

    public List<HomeMetaPointData> getAverageHeartBeatRate() {
        return averageHeartBeatRate;
    }

    public List<HomeMetaPointData> getBasalMetabolism() {
        return basalMetabolism;
    }

    public List<HomeMetaPointData> getBfm() {
        return bfm;
    }

    public List<HomeMetaPointData> getBmi() {
        return bmi;
    }

    public List<HomeMetaPointData> getBodyFatratio() {
        return bodyFatratio;
    }

    public List<HomeMetaPointData> getBodyWaterRatio() {
        return bodyWaterRatio;
    }

    public List<HomeMetaPointData> getBone() {
        return bone;
    }

    public List<HomeMetaPointData> getDuration() {
        return duration;
    }

    public List<HomeMetaPointData> getFallAlseepAllTime() {
        return fallAlseepAllTime;
    }

    public List<HomeMetaPointData> getFfm() {
        return ffm;
    }

    public List<HomeMetaPointData> getMuscle() {
        return muscle;
    }

    public List<HomeMetaPointData> getMuscleMassRatio() {
        return muscleMassRatio;
    }

    public List<HomeMetaPointData> getProtein() {
        return protein;
    }

    public List<HomeMetaPointData> getSkeletonMuscle() {
        return skeletonMuscle;
    }

    public List<HomeMetaPointData> getTurnOverTimes() {
        return turnOverTimes;
    }

    public List<HomeMetaPointData> getVisceralFat() {
        return visceralFat;
    }

    public List<HomeMetaPointData> getWeight() {
        return weight;
    }

    /**
     * Stores the given reference as is, null included; a null here makes getAverageBreathRate
     * return null again, and later changes to the caller's list show through the getter. Every
     * other setter behaves the same.
     */
    public void setAverageBreathRate(List<HomeMetaPointData> averageBreathRate) {
        this.averageBreathRate = averageBreathRate;
    }

    public void setAverageHeartBeatRate(List<HomeMetaPointData> averageHeartBeatRate) {
        this.averageHeartBeatRate = averageHeartBeatRate;
    }

    public void setBasalMetabolism(List<HomeMetaPointData> basalMetabolism) {
        this.basalMetabolism = basalMetabolism;
    }

    public void setBfm(List<HomeMetaPointData> bfm) {
        this.bfm = bfm;
    }

    public void setBmi(List<HomeMetaPointData> bmi) {
        this.bmi = bmi;
    }

    public void setBodyFatratio(List<HomeMetaPointData> bodyFatratio) {
        this.bodyFatratio = bodyFatratio;
    }

    public void setBodyWaterRatio(List<HomeMetaPointData> bodyWaterRatio) {
        this.bodyWaterRatio = bodyWaterRatio;
    }

    public void setBone(List<HomeMetaPointData> bone) {
        this.bone = bone;
    }

    public void setDuration(List<HomeMetaPointData> duration) {
        this.duration = duration;
    }

    public void setFallAlseepAllTime(List<HomeMetaPointData> fallAlseepAllTime) {
        this.fallAlseepAllTime = fallAlseepAllTime;
    }

    public void setFfm(List<HomeMetaPointData> ffm) {
        this.ffm = ffm;
    }

    public void setMuscle(List<HomeMetaPointData> muscle) {
        this.muscle = muscle;
    }

    public void setMuscleMassRatio(List<HomeMetaPointData> muscleMassRatio) {
        this.muscleMassRatio = muscleMassRatio;
    }

    public void setProtein(List<HomeMetaPointData> protein) {
        this.protein = protein;
    }

    public void setSkeletonMuscle(List<HomeMetaPointData> skeletonMuscle) {
        this.skeletonMuscle = skeletonMuscle;
    }

    public void setTurnOverTimes(List<HomeMetaPointData> turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    public void setVisceralFat(List<HomeMetaPointData> visceralFat) {
        this.visceralFat = visceralFat;
    }

    /**
     * Setters are independent of each other, so series can be filled in any order or only in part;
     * unfilled series remain null.
     */
    public void setWeight(List<HomeMetaPointData> weight) {
        this.weight = weight;
    }
}
