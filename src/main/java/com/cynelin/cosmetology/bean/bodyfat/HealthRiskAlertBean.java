/*
 * Groups a RerordDetails body record, a SleepDetailBean and a total question count; it only stores
 * and returns these references, so either details object is null until its setter runs.
 */
package com.cynelin.cosmetology.bean.bodyfat;

import com.cynelin.cosmetology.bean.sleep.SleepDetailBean;

//健康风险提示
public class HealthRiskAlertBean {

    RerordDetails rerordBodyNewDetails;
    SleepDetailBean rerordSleepNewDetails;
    /**
     * A primitive int, so it reads 0 when never set rather than null.
     */
    int totalQuestionCount;

    public RerordDetails getRerordBodyNewDetails() {
        return rerordBodyNewDetails;
    }

    public SleepDetailBean getRerordSleepNewDetails() {
        return rerordSleepNewDetails;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setRerordBodyNewDetails(RerordDetails rerordBodyNewDetails) {
        this.rerordBodyNewDetails = rerordBodyNewDetails;
    }

    public void setRerordSleepNewDetails(SleepDetailBean rerordSleepNewDetails) {
        this.rerordSleepNewDetails = rerordSleepNewDetails;
    }

    public void setTotalQuestionCount(int totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }
}
