// Stand-in for an unidentified string utility (R8 name j.c.c.b): b(s) tells whether s is a non-empty run of digits.
package j.c.c;

public class b {
    public static boolean b(CharSequence s) {
        if (s == null || s.length() == 0) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }
}
