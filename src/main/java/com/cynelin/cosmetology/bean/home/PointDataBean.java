/*
 * Holds two series of time-stamped readings, average breath rate and total fall-asleep time, each
 * a list of entries pairing a createTime string with a double value. Both lists are null until
 * their setters run. The entry classes are non-static inner classes, so creating one with new
 * needs an enclosing PointDataBean instance.
 */
package com.cynelin.cosmetology.bean.home;

import java.util.List;

public class PointDataBean {
    private List<AverageBreathRateEntity> averageBreathRate;
    private List<FallAlseepAllTimeEntity> fallAlseepAllTime;

    public List<AverageBreathRateEntity> getAverageBreathRate() {
        return averageBreathRate;
    }

    public void setAverageBreathRate(List<AverageBreathRateEntity> averageBreathRate) {
        this.averageBreathRate = averageBreathRate;
    }

    public void setFallAlseepAllTime(List<FallAlseepAllTimeEntity> fallAlseepAllTime) {
        this.fallAlseepAllTime = fallAlseepAllTime;
    }

    public class FallAlseepAllTimeEntity {
        /**
         * Kept as the string supplied; no parsing or format check happens here.
         */
        private String createTime;
        private double data;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getData() {
            return data;
        }

        public void setData(double data) {
            this.data = data;
        }

    }

    /**
     * Same shape as FallAlseepAllTimeEntity but a separate type, so a list of one can't be
     * assigned to the other's field.
     */
    public class AverageBreathRateEntity {
        private String createTime;
        private double data;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getData() {
            return data;
        }

        public void setData(double data) {
            this.data = data;
        }

    }

}
