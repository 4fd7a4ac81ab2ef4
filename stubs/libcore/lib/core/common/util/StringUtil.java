// Stand-in for the private utility library lib.core.common (string helpers the SDK calls).
package lib.core.common.util;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
