/*
 * Decodes a reminder slot summary: the first byte gives maxReminders, and the remaining bytes are
 * a bitmask of used slots. parse first fills emptyIndexs with 1 through maxReminders, then each
 * set bit adds its 1-based slot number to usedIndexs and removes that number from emptyIndexs.
 */
package com.calrovia.ble.bean.kchiing;

import app.ble.pedometer.util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ReminderSummary {

    public byte[] srcData;
    public int maxReminders;
    public List usedIndexs;
    public List emptyIndexs;

    public ReminderSummary(byte[] data){
        this.srcData = data;
        this.emptyIndexs = new ArrayList();
        parse(data);
    }

    /**
     * Joins the values with a semicolon after each one, for example "1;3;", and returns an empty
     * string for null or empty lists.
     */
    private String toIndexString(List indexs){
        if(indexs!=null && indexs.size()>0){
            StringBuffer buffer = new StringBuffer();
            for(Iterator iter=indexs.iterator();iter.hasNext();){
                buffer.append(((Integer) iter.next()).intValue() + ";");
            }
            return buffer.toString();
        }
        return "";
    }

    private void parse(byte[] data){
        // With null or empty data, usedIndexs stays null while emptyIndexs is an empty list.
        if(data == null || data.length<=0){
            return;
        }
        this.maxReminders = ByteUtils.toUnsignedInt(data[0]);
        //先填完所有的空包编号
        for(int i=1;i<=maxReminders;i++){
            this.emptyIndexs.add(i);
        }

        //位运算，得到使用的包编号
        byte[] mask = new byte[data.length-1];
        System.arraycopy(data,1,mask,0,mask.length);

        this.usedIndexs = new ArrayList();
        // The mask is read from its last byte backwards: bit b of the k-th byte from the end marks
        // slot k*8+b+1. For example, mask bytes 01 80 mark slots 8 and 9.
        for (int next=0,len=mask.length;next<len*8;++next) {
            final int bitIndex = next % 8;
            // pow(2, bitIndex) is the single-bit mask 1 << bitIndex for bits 0 to 7.
            final int bitValue = (int) pow(2L, bitIndex);
            final int oppostion = bitValue & ByteUtils.toUnsignedInt(mask[mask.length-(next/8)-1]);
            final int status = oppostion >> bitIndex;
            if(status == 1){
                this.usedIndexs.add(next+1);
                //将使用的编号从空编号中移除
                int emptyIndex = this.emptyIndexs.indexOf(next+1);
                if(emptyIndex != -1){
                    this.emptyIndexs.remove(emptyIndex);
                }
            }
        }
    }

    /**
     * Square-and-multiply power: for n = 5 (binary 101), ans collects x and x^4 to give x^5; n of
     * 0 or less returns 1.
     */
    public static long pow(long x, int n){
        long ans = 1;//这里千万不能将初值设置为x
        while(n>0){
            if((n&1)==1)
                ans *= x;
            x*=x;
            n>>=1;
        }
        return ans;
    }

    @Override
    public String toString() {
        return "KReminderSummary [maxReminders=" + maxReminders + ", usedIndexs=" + toIndexString(usedIndexs) + ", emptyIndexs=" + toIndexString(emptyIndexs) + ", srcData="
                + Arrays.toString(srcData) + "]";
    }
}
