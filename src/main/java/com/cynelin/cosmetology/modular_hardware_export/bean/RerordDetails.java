/*
 * Carries one record's values, meaning numeric readings, text fields, flags, owner and device ids,
 * timestamps and a nested list of entries, as private fields whose getters and setters store and
 * return them unchanged. Only two accessors do more: getId maps an unset boxed id to 0, and the
 * nested entity's setPointTypeNumb normalises its input. Both classes implement Serializable, so a
 * record and its entries can be written out together with Java serialization.
 */
package com.cynelin.cosmetology.modular_hardware_export.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a record also writes recordSleepQuestionList. The List object assigned
 * there, not just its entries, must be serializable, or writing fails with
 * NotSerializableException.
 */
public class RerordDetails implements Serializable {

    private int age;
    private double basalMetabolism;
    private int baseUserId;
    /**
     * Several readings are kept as String (bfm, bfmRadio, bodyAge, muscle, skeletonMuscle, water,
     * ffmRadion), while others are double. The getters return the strings as stored, so callers
     * must parse them and handle null themselves.
     */
    private String bfm;
    private String bfmRadio;
    private double bmi;
    private String bodyAge;
    private double bodyFatratio;
    private int bodyScore;
    /**
     * bodyType, dataStatus and sex are raw int codes. This class defines no meaning or range for
     * them, and each reads 0 until set.
     */
    private int bodyType;
    private String bodyTypeIntroduce;
    private double bodyWaterRatio;
    private double bone;
    /**
     * createTime and createTimeStr are independent strings, and nothing in this class derives one
     * from the other or keeps them in step.
     */
    private String createTime;
    private String createTimeStr;
    /**
     * weight, currentWeight and originalWeight are three separate doubles, and setting one never
     * updates the others.
     */
    private double currentWeight;
    private int dataStatus;
    private String deviceCode;
    private int deviceId;
    private int familyId;
    private double ffm;
    private String ffmRadion;
    private double height;
    /**
     * id is boxed and stays null until set. getId returns 0 in that state.
     */
    private Integer id;
    private double imp;
    /**
     * isCollect, isDelete and isView are read through isIsCollect, isIsDelete and isIsView, while
     * isWeightReport uses isWeightReport and setWeightReport. Accessor-based bean mapping
     * therefore sees properties named isCollect but weightReport.
     */
    private boolean isCollect;
    private boolean isDelete;
    private boolean isWeightReport;

    public boolean isWeightReport() {
        return isWeightReport;
    }

    public void setWeightReport(boolean weightReport) {
        isWeightReport = weightReport;
    }

    /**
     * isRealtimeData is a String, unlike the other is-prefixed fields, which are booleans, and it
     * is stored exactly as given.
     */
    private String isRealtimeData;
    private boolean isView;
    private String mobile;
    private String muscle;
    private double muscleMassRatio;
    private String nick;
    private int normalNum;
    private double originalWeight;
    private String picture;
    private double protein;
    private int questNum;
    private int sex;
    private String skeletonMuscle;
    private double visceralFat;
    private String voltageValue;
    private String water;
    private double weight;
    /**
     * This list is null until setRecordSleepQuestionList is called. The getter hands back this
     * same list object, so changes made through it show up in the record.
     */
    private List<RecordSleepQuestionListEntity> recordSleepQuestionList;

    public int getAge() {
        return age;
    }

    public double getBasalMetabolism() {
        return basalMetabolism;
    }

    public int getBaseUserId() {
        return baseUserId;
    }

    public String getBfm() {
        return bfm;
    }

    public String getBfmRadio() {
        return bfmRadio;
    }

    public double getBmi() {
        return bmi;
    }

    public String getBodyAge() {
        return bodyAge;
    }

    public double getBodyFatratio() {
        return bodyFatratio;
    }

    public int getBodyScore() {
        return bodyScore;
    }

    public int getBodyType() {
        return bodyType;
    }

    public String getBodyTypeIntroduce() {
        return bodyTypeIntroduce;
    }

    public double getBodyWaterRatio() {
        return bodyWaterRatio;
    }

    public double getBone() {
        return bone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public double getCurrentWeight() {
        return currentWeight;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getFamilyId() {
        return familyId;
    }

    public double getFfm() {
        return ffm;
    }

    public String getFfmRadion() {
        return ffmRadion;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Unboxes id. If setId was never called, this returns 0.
     */
    public int getId() {
        return id == null ? 0 : id;
    }

    public double getImp() {
        return imp;
    }

    public String getIsRealtimeData() {
        return isRealtimeData;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMuscle() {
        return muscle;
    }

    public double getMuscleMassRatio() {
        return muscleMassRatio;
    }

    public String getNick() {
        return nick;
    }

    public int getNormalNum() {
        return normalNum;
    }

    public double getOriginalWeight() {
        return originalWeight;
    }

    public String getPicture() {
        return picture;
    }

    public double getProtein() {
        return protein;
    }

    public int getQuestNum() {
        return questNum;
    }

    public List<RecordSleepQuestionListEntity> getRecordSleepQuestionList() {
        return recordSleepQuestionList;
    }

    public int getSex() {
        return sex;
    }

    public String getSkeletonMuscle() {
        return skeletonMuscle;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public String getVoltageValue() {
        return voltageValue;
    }

    public String getWater() {
        return water;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isIsCollect() {
        return isCollect;
    }

    public boolean isIsDelete() {
        return isDelete;
    }

    public boolean isIsView() {
        return isView;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBasalMetabolism(double basalMetabolism) {
        this.basalMetabolism = basalMetabolism;
    }

    public void setBaseUserId(int baseUserId) {
        this.baseUserId = baseUserId;
    }

    public void setBfm(String bfm) {
        this.bfm = bfm;
    }

    public void setBfmRadio(String bfmRadio) {
        this.bfmRadio = bfmRadio;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public void setBodyAge(String bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setBodyFatratio(double bodyFatratio) {
        this.bodyFatratio = bodyFatratio;
    }

    public void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public void setBodyTypeIntroduce(String bodyTypeIntroduce) {
        this.bodyTypeIntroduce = bodyTypeIntroduce;
    }

    public void setBodyWaterRatio(double bodyWaterRatio) {
        this.bodyWaterRatio = bodyWaterRatio;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setCurrentWeight(double currentWeight) {
        this.currentWeight = currentWeight;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public void setFfm(double ffm) {
        this.ffm = ffm;
    }

    public void setFfmRadion(String ffmRadion) {
        this.ffmRadion = ffmRadion;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Boxes the value into id. After any call, getId returns the stored number, and nothing in
     * this class sets id back to null, so the 0 fallback applies only to a record whose id was
     * never set.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImp(double imp) {
        this.imp = imp;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsRealtimeData(String isRealtimeData) {
        this.isRealtimeData = isRealtimeData;
    }

    public void setIsView(boolean isView) {
        this.isView = isView;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public void setMuscleMassRatio(double muscleMassRatio) {
        this.muscleMassRatio = muscleMassRatio;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNormalNum(int normalNum) {
        this.normalNum = normalNum;
    }

    public void setOriginalWeight(double originalWeight) {
        this.originalWeight = originalWeight;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public void setQuestNum(int questNum) {
        this.questNum = questNum;
    }

    /**
     * Stores the caller's list itself rather than a copy. Passing null is accepted and leaves
     * getRecordSleepQuestionList returning null.
     */
    public void setRecordSleepQuestionList(List<RecordSleepQuestionListEntity> recordSleepQuestionList) {
        this.recordSleepQuestionList = recordSleepQuestionList;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSkeletonMuscle(String skeletonMuscle) {
        this.skeletonMuscle = skeletonMuscle;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public void setVoltageValue(String voltageValue) {
        this.voltageValue = voltageValue;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * One entry in a record's recordSleepQuestionList, held as plain fields with getters and
     * setters. setPointTypeNumb is the only accessor with logic.
     */
    public static class RecordSleepQuestionListEntity implements Serializable {

        private String createTime;
        private String helpWord;
        /**
         * This id is a primitive int, unlike the outer record's boxed id, so it reads 0 until
         * setId is called and can never be null.
         */
        private int id;
        private boolean isQuestion;
        /**
         * pMaxData and pMinData are strings that are never compared or parsed here, so nothing
         * checks that the minimum is below the maximum.
         */
        private String pMaxData;
        private String pMinData;
        private String pointIntroduce;
        private String pointStatus;
        private int pointType;
        private String pointTypeNumb;
        private String pointTypeValue;
        private int questionType;
        private int type;
        /**
         * The elements are boxed Double, so the list may hold null entries, and the list itself is
         * null until set.
         */
        private List<Double> isLexinParamList;

        public List<Double> getIsLexinParamList() {
            return isLexinParamList;
        }

        /**
         * Keeps the caller's list reference as it is.
         */
        public void setIsLexinParamList(List<Double> isLexinParamList) {
            this.isLexinParamList = isLexinParamList;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getHelpWord() {
            return helpWord;
        }

        public int getId() {
            return id;
        }

        public String getPMaxData() {
            return pMaxData;
        }

        public String getPMinData() {
            return pMinData;
        }

        public String getPointIntroduce() {
            return pointIntroduce;
        }

        public String getPointStatus() {
            return pointStatus;
        }

        public int getPointType() {
            return pointType;
        }

        public String getPointTypeNumb() {
            return pointTypeNumb;
        }

        public String getPointTypeValue() {
            return pointTypeValue;
        }

        public int getQuestionType() {
            return questionType;
        }

        public int getType() {
            return type;
        }

        /**
         * Read through isIsQuestion and written through setIsQuestion, following the same naming
         * as the outer record's flags.
         */
        public boolean isIsQuestion() {
            return isQuestion;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setHelpWord(String helpWord) {
            this.helpWord = helpWord;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsQuestion(boolean isQuestion) {
            this.isQuestion = isQuestion;
        }

        public void setPMaxData(String pMaxData) {
            this.pMaxData = pMaxData;
        }

        public void setPMinData(String pMinData) {
            this.pMinData = pMinData;
        }

        public void setPointIntroduce(String pointIntroduce) {
            this.pointIntroduce = pointIntroduce;
        }

        public void setPointStatus(String pointStatus) {
            this.pointStatus = pointStatus;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }

        /**
         * Only exact matches are replaced, because equals is case-sensitive: "NULL" or " null" are
         * stored unchanged. The field starts as null, so getPointTypeNumb still returns null if
         * this setter is never called.
         */
        public void setPointTypeNumb(String pointTypeNumb) {
            // 空值或字符串"null"统一存为"0"
            if (pointTypeNumb==null|| pointTypeNumb.equals("null")){
                // The null check has to come first in the condition, because calling equals on a
                // null reference would throw NullPointerException.
                pointTypeNumb="0";
            }
            this.pointTypeNumb = pointTypeNumb;
        }

        public void setPointTypeValue(String pointTypeValue) {
            this.pointTypeValue = pointTypeValue;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        /**
         * type and questionType are separate ints, and this class enforces no link between them.
         */
        public void setType(int type) {
            this.type = type;
        }
    }
}
