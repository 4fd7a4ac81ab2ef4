/*
 * Holds one body measurement record: record, user and device ids, many body composition values,
 * flags for collected, deleted, viewed and weight report, and a list of nested
 * RecordSleepQuestionListEntity items. Nothing computes one value from another, so values such as
 * bmi arrive already set by whoever fills the record. The nested setPointTypeNumb is the one
 * setter that rewrites its input. Both classes implement Serializable, so a record can be
 * serialized together with its entries as long as the list object it holds is serializable.
 */
package com.cynelin.cosmetology.bean.bodyfat;

import java.io.Serializable;
import java.util.List;

public class RerordDetails implements Serializable {

    // 数据id
    private Integer id;
    // 年龄
    private int age;
    // 基础代谢
    private double basalMetabolism;
    //水分
    private String water;

    /**
     * These accessors sit above the mobile field they use; member order inside a class has no
     * effect in Java.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String mobile;

    /**
     * bfmRadio, bfm, muscle, skeletonMuscle, water, bodyAge, ffmRadion and voltageValue are
     * strings while most body values are doubles, so callers must parse them before any
     * arithmetic; setters accept any string, so a parse error surfaces in the caller.
     */
    public String getBfmRadio() {
        return bfmRadio;
    }

    public void setBfmRadio(String bfmRadio) {
        this.bfmRadio = bfmRadio;
    }

    //脂肪量占比
    private String bfmRadio;
    //脂肪量
    private String  bfm;
    // 身体质量指数
    private double bmi;
    // 身体年龄
    private String bodyAge;
    // 体脂率
    private double bodyFatratio;
    // 身体评分
    private int bodyScore;
    // 体形
    private int bodyType;

    // 体形介绍
    private String bodyTypeIntroduce;
    // 去脂体重
    private double ffm;
    // 身高
    private double height;
    // 体重
    private double weight;
    // 肌肉量
    private String  muscle;
    // 肌肉比率
    private double muscleMassRatio;
    // 蛋白质
    private double protein;
    // 性别
    private int sex;
    // 骨骼肌
    private String  skeletonMuscle;
    // 内脏脂肪
    private double visceralFat;
    // 用户id
    private int baseUserId;
    /**
     * createTime and createTimeStr are separate strings; neither setter fills in the other, so
     * they can disagree or one can stay null.
     */
    private String createTime;
    //测量时间
    private String createTimeStr;


    private String nick;

    private String deviceCode;

    /**
     * Primitive flags, so each reads false until its setter runs.
     */
    private boolean isCollect;
    private boolean isDelete;
    /**
     * Held as a String, not a number, so compare it with equals; == on strings tests identity
     * only.
     */
    private String isRealtimeData;//数据来源：0同步，1实时
    private boolean isView;
    private boolean isWeightReport;

    private String voltageValue;//电位值

    private double bodyWaterRatio;//体水分比率

    private double imp;//阻抗

    private double bone;//骨量

    /**
     * deviceId and deviceCode are stored apart and nothing here keeps them consistent with each
     * other.
     */
    private int deviceId;//设备id

    private String ffmRadion; //去脂体重占比

    //体健检测数量
    private int questNum;
    //正常体健人数
    private int normalNum;

    /**
     * Null until setRecordSleepQuestionList runs; the getter returns the stored list itself, not a
     * copy.
     */
    private List<RecordSleepQuestionListEntity> recordSleepQuestionList;

    public String getFfmRadion() {
        return ffmRadion;
    }

    public void setFfmRadion(String ffmRadion) {
        this.ffmRadion = ffmRadion;
    }

    public int getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(int normalNum) {
        this.normalNum = normalNum;
    }

    public int getQuestNum() {
        return questNum;
    }

    public void setQuestNum(int questNum) {
        this.questNum = questNum;
    }

    //去脂体重
    public double getFfm() {
        return ffm;
    }
    public void setFfm(double ffm) {
        this.ffm = ffm;
    }

    public double getImp() {
        return imp;
    }

    /**
     * Stored as a double with no validation; zero or negative values pass through unchanged.
     */
    public void setImp(double imp) {
        this.imp = imp;
    }

    public double getBone() {
        return bone;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getVoltageValue() {
        return voltageValue;
    }

    public void setVoltageValue(String voltageValue) {
        this.voltageValue = voltageValue;
    }

    /**
     * bodyWaterRatio is a double while the separate water field is a String; setting one leaves
     * the other unchanged.
     */
    public double getBodyWaterRatio() {
        return bodyWaterRatio;
    }

    public void setBodyWaterRatio(double bodyWaterRatio) {
        this.bodyWaterRatio = bodyWaterRatio;
    }

    public String getIsRealtimeData() {
        return isRealtimeData;
    }

    public void setIsRealtimeData(String isRealtimeData) {
        this.isRealtimeData = isRealtimeData;
    }

    /**
     * For isDelete, isView and isCollect the getter name is the field name with is in front,
     * giving isIsDelete, while the setters are setIsDelete, setIsView and setIsCollect.
     */
    public boolean isIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * This flag uses isWeightReport and setWeightReport instead, without the doubled prefix.
     */
    public boolean isWeightReport() {
        return isWeightReport;
    }

    public void setWeightReport(boolean weightReport) {
        isWeightReport = weightReport;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isIsView() {
        return isView;
    }

    public void setIsView(boolean view) {
        isView = view;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public boolean isIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean collect) {
        isCollect = collect;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * age and sex are ints; sex is an int code whose values are not checked here.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public double getBasalMetabolism() {
        return basalMetabolism;
    }

    public void setBasalMetabolism(double basalMetabolism) {
        this.basalMetabolism = basalMetabolism;
    }

    public String getBfm() {
        return bfm;
    }

    public void setBfm(String bfm) {
        this.bfm = bfm;
    }

    /**
     * bmi is stored as given; nothing here derives it from weight and height, so the three can
     * disagree if set from different sources.
     */
    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public String getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(String bodyAge) {
        this.bodyAge = bodyAge;
    }

    public double getBodyFatratio() {
        return bodyFatratio;
    }

    public void setBodyFatratio(double bodyFatratio) {
        this.bodyFatratio = bodyFatratio;
    }



    public int getBodyScore() {
        return bodyScore;
    }

    public void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }

    /**
     * bodyType and bodyTypeIntroduce are set independently; changing the type does not update the
     * introduction text.
     */
    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public String getBodyTypeIntroduce() {
        return bodyTypeIntroduce;
    }

    public void setBodyTypeIntroduce(String bodyTypeIntroduce) {
        this.bodyTypeIntroduce = bodyTypeIntroduce;
    }



    public double getHeight() {
        return height;
    }

    /**
     * height and weight are doubles kept with no unit conversion or range check.
     */
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * id is a boxed Integer but getId returns int, so 0 while id is still null. setId always
     * stores a non-null value.
     */
    public int getId() {
        return id == null ? 0 : id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMuscle() {
        return muscle;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public double getMuscleMassRatio() {
        return muscleMassRatio;
    }

    public void setMuscleMassRatio(double muscleMassRatio) {
        this.muscleMassRatio = muscleMassRatio;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSkeletonMuscle() {
        return skeletonMuscle;
    }

    public void setSkeletonMuscle(String skeletonMuscle) {
        this.skeletonMuscle = skeletonMuscle;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public String getWater() {
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * baseUserId is a primitive int that reads 0 when unset, unlike id, which is a boxed Integer.
     */
    public int getBaseUserId() {
        return baseUserId;
    }

    public void setBaseUserId(int baseUserId) {
        this.baseUserId = baseUserId;
    }

    public List<RecordSleepQuestionListEntity> getRecordSleepQuestionList() {
        return recordSleepQuestionList;
    }

    public void setRecordSleepQuestionList(List<RecordSleepQuestionListEntity> recordSleepQuestionList) {
        this.recordSleepQuestionList = recordSleepQuestionList;
    }

    /**
     * One question item of a record: a point value string pointTypeNumb with bounds pMinData and
     * pMaxData, status, introduction and help text, type codes and a list of doubles. All three
     * numeric values are strings, so any range check needs them parsed first.
     */
    public static class RecordSleepQuestionListEntity implements Serializable {

        private String createTime;
        private String helpWord;
        /**
         * id, pointType, questionType and type are primitives that read 0 when unset, and
         * isQuestion reads false.
         */
        private int id;
        private boolean isQuestion;
        private String pMaxData;
        private String pMinData;
        private String pointIntroduce;
        private String pointStatus;

        //是否异常      1正常
        private int pointType;

        //数值
        private String pointTypeNumb;
        private String pointTypeValue;
        private int questionType;
        private int type;
        /**
         * Null until setIsLexinParamList runs; getter and setter pass the list reference through
         * unchanged.
         */
        private List<Double> isLexinParamList;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getHelpWord() {
            return helpWord;
        }

        public void setHelpWord(String helpWord) {
            this.helpWord = helpWord;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The accessor keeps the field name after is, giving isIsQuestion; the setter is
         * setIsQuestion.
         */
        public boolean isIsQuestion() {
            return isQuestion;
        }

        public void setIsQuestion(boolean isQuestion) {
            this.isQuestion = isQuestion;
        }

        /**
         * The accessors capitalize the leading p, as getPMaxData and setPMaxData, while the fields
         * begin with lowercase p.
         */
        public String getPMaxData() {
            return pMaxData;
        }

        public void setPMaxData(String pMaxData) {
            this.pMaxData = pMaxData;
        }

        public String getPMinData() {
            return pMinData;
        }

        public void setPMinData(String pMinData) {
            this.pMinData = pMinData;
        }

        public String getPointIntroduce() {
            return pointIntroduce;
        }

        public void setPointIntroduce(String pointIntroduce) {
            this.pointIntroduce = pointIntroduce;
        }

        public String getPointStatus() {
            return pointStatus;
        }

        public void setPointStatus(String pointStatus) {
            this.pointStatus = pointStatus;
        }

        public int getPointType() {
            return pointType;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }

        /**
         * Can still return null: the "0" substitution only happens inside setPointTypeNumb, so a
         * field that was never set stays null.
         */
        public String getPointTypeNumb() {
            return pointTypeNumb;
        }

        // 空值或字符串"null"按"0"保存
        public void setPointTypeNumb(String pointTypeNumb) {
            // Example: null and "null" both store "0", while "12.5" is kept; the text match is
            // exact, so "NULL" or " null" is stored as given.
            if (pointTypeNumb != null && !pointTypeNumb.equals("null")){
                this.pointTypeNumb = pointTypeNumb;
            }else {
                this.pointTypeNumb="0";
            }

        }

        public String getPointTypeValue() {
            return pointTypeValue;
        }

        public void setPointTypeValue(String pointTypeValue) {
            this.pointTypeValue = pointTypeValue;
        }

        public int getQuestionType() {
            return questionType;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<Double> getIsLexinParamList() {
            return isLexinParamList;
        }

        public void setIsLexinParamList(List<Double> isLexinParamList) {
            this.isLexinParamList = isLexinParamList;
        }
    }
}
