/*
 * Turns a list of timestamped pedometer records into sleep segments. buildSegments floors every
 * timestamp to its 5-minute slot, stores each record's m status and n level in slot arrays
 * spanning the earliest to the latest slot, fills empty slots from the previous status, and cuts
 * runs starting at status 1 and ending at status 3 into m2 objects. analyzeSegment then fills each
 * m2's minute totals, bout count and quality grade.
 */
package app.ble.pedometer.util;

import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.m2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PedometerDataUtils {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Returns null when the text does not match yyyy-MM-dd HH:mm:ss, after printing the stack
     * trace.
     */
    private static Date parseDate(String dateStr) {
        try {
            return DATE_FORMAT.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析返回的睡眠数组数据
     */
    public static List buildSegments(List<PedometerData> dataArray) {

        // Null or empty input yields null rather than an empty list.
        if((dataArray == null)  || (dataArray.size() == 0)){
            return null;
        }

        Calendar calendar = Calendar.getInstance();

        long earliestTime  = 0;
        long latestTime = 0;
        //获取最早和最晚的日期
        earliestTime= latestTime = parseDate(dataArray.get(0).d).getTime();
        for(PedometerData pedData : dataArray){
            long ms=parseDate(pedData.d).getTime();
            if(ms < earliestTime){
                earliestTime = ms;
            }else if(ms > latestTime){
                latestTime = ms;
            }
        }

        calendar.setTimeInMillis(earliestTime);

        //设置秒数
        calendar.set(Calendar.MINUTE, ((calendar.get(Calendar.MINUTE) / 5) * 5));
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);

        long initTime = calendar.getTimeInMillis();
        //以5分钟为单位，构建分隔区间数组
        calendar.setTimeInMillis(latestTime);
        //设置秒数

        calendar.set(Calendar.MINUTE, ((calendar.get(Calendar.MINUTE) / 5) * 5));
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);

        // Number of 5-minute slots from the first floored end through the last, e.g. 23:05 to 01:20
        // gives 135 / 5 + 1 = 28. If every record falls in one slot this is 1.
        int totalCount = (int) ((calendar.getTimeInMillis()-initTime) / (5 * 60 * 1000)) + 1;

        long[] times = new long[totalCount];
        int[] sleepStatusArr = new int[totalCount];
        int[] levelArray = new int[totalCount];

        for(PedometerData pedData : dataArray){
            calendar.setTime(parseDate(pedData.d));
            calendar.set(Calendar.MINUTE, ((calendar.get(Calendar.MINUTE) / 5) * 5));
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
            long dateTime = calendar.getTimeInMillis();
            // The earliest record always lands at index 0. Records in the latest slot get index
            // totalCount - 1.
            int index =(int) ((dateTime-initTime) / (5 * 60 * 1000));

            // When two records share a slot, the later one in list order overwrites the earlier.
            if((index <0) || (index >= totalCount)){
                continue;
            }
            times[index] = dateTime;
            sleepStatusArr[index] = pedData.m;
            levelArray[index] = pedData.n;
        }
        //对没有设置的睡眠数据，做近似推算
        for (int index = 1; index < totalCount; index++) {
            // Slots no record reached still hold time 0. Each gets the previous slot's time plus
            // five minutes, and its status follows the previous one: 1 becomes 2, 2 becomes 3,
            // anything else 0. So statuses 1, empty, empty, empty fill as 1, 2, 3, 0.
            if (times[index] <= 0) {

                times[index] = times[index - 1] + (5 * 60 * 1000);
                if (sleepStatusArr[index - 1] == 1) {
                    sleepStatusArr[index] = 2;
                } else if (sleepStatusArr[index - 1] == 2) {
                    sleepStatusArr[index] = 3;
                } else {
                    sleepStatusArr[index] = 0;
                }
            }
        }
        List<m2> list = new ArrayList<m2>();
        for (int i = 0; i < totalCount; i++) {
            // Each run starts at a status-1 slot and appends one level per slot to qualityBuffer;
            // reaching status 3 adds that slot's level, runs analyzeSegment and keeps the entity,
            // while a status 0 or the array's end drops the run unsaved.
            if (sleepStatusArr[i] == 1) {
                m2 sleepEntity = new m2();
                int index = i;
                StringBuffer qualityBuffer = new StringBuffer();

                while (index < totalCount) {

                    if (sleepStatusArr[index] == 0) {
                        break;
                    }
                    if (sleepStatusArr[index] == 1) {
                        //设置开始时间
                        sleepEntity.a = times[index];
                        qualityBuffer.append(levelArray[index]);
                        index++;
                    } else if (sleepStatusArr[index] == 3) {
                        //执行解析
                        //设置结束时间
                        sleepEntity.b = times[index];
                        qualityBuffer.append(levelArray[index]);
                        //设置睡眠质量
                        sleepEntity.h = qualityBuffer.toString();
                        //解析原始数据
                        analyzeSegment(sleepEntity);
                        list.add(sleepEntity);
                        break;
                    } else {
                        qualityBuffer.append(levelArray[index]);
                        index++;
                    }
                }//inner while
                // The outer loop resumes after the slot where the walk stopped, so slots inside a
                // run are not rescanned as new starts.
                i=index;
            }//outter if
        }
        return list;
    }

    private static void analyzeSegment(m2 sleepSegmentInfo) {

        if (sleepSegmentInfo == null)
            return;


        char[] patterns = sleepSegmentInfo.a();


        int deep = 0, light = 0, awake = 0;
        // Each character of the array adds 5 to exactly one of the three totals, so their sum is
        // five times its length.
        for(int i = 0,len=patterns.length; i < len; i ++) {
            char qualitySign = patterns[i];
            switch (qualitySign) {
                case '0':
                    //深睡
                    deep += 5;//五分钟
                    break;
                case '1':
                    //浅睡
                    light += 5;
                    break;
                default:
                    awake += 5;
                    break;
            }

        }
        sleepSegmentInfo.c = deep;
        sleepSegmentInfo.d = light;
        sleepSegmentInfo.e = awake;

         //get bouts of awaked
        Pattern wobuPattern = Pattern.compile("[2-5][2-5]+");
        Matcher matcher = wobuPattern.matcher(sleepSegmentInfo.h);
        int awakeBouts = 0;
        while(matcher.find()){
            awakeBouts++;

        }
        sleepSegmentInfo.f = awakeBouts;

        //dpct = (deep time) / (total sleep time)
        double dpct = ((double)sleepSegmentInfo.c) / (sleepSegmentInfo.e + sleepSegmentInfo.c + sleepSegmentInfo.d);
        // Grade from that ratio: above 0.85 gives 0, above 0.65 gives 1, else 2; e.g. 45 deep out
        // of 50 minutes is 0.9, grade 0. If all three totals are zero the ratio is NaN, both tests
        // fail and the grade is 2.
        int quality;
        if (dpct > 0.85) {
            quality = 0;
        }
        else if (dpct > 0.65) {
            quality = 1;
        }
        else {
            quality = 2;
        }
        sleepSegmentInfo.g = quality;
    }
}
