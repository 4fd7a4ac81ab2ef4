// Stand-in for the utdid SDK's StringUtils (com.ta.utdid2.common.utils), which the served utdid jar lacks.
package com.ta.utdid2.common.utils;

public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
