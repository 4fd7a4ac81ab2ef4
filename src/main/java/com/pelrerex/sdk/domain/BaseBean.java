/*
 * Gives every subclass a reflective toString that renders its instance fields in a JSON-like form.
 * toString writes the simple class name and an opening brace, then getObjectField walks from the
 * runtime class up through each superclass until Object, appending a "name":value pair per
 * non-static declared field, subclass fields before inherited ones. The trailing separator is then
 * trimmed and the brace closed.
 */
package com.pelrerex.sdk.domain;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * If reading a field throws, the rest of that class's fields are skipped and the stack trace
     * is printed, but the walk still goes on to the superclass.
     */
    private void getObjectField(StringBuffer sb, Class cls) {

        if (cls != Object.class) {
            try {
                Field[] fields = cls.getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    Object value;
                    Field f;
                    int len = fields.length;
                    for (int i = 0; i < len; i++) {
                        f = fields[i];
                        f.setAccessible(true);
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod)) {
                            continue;
                        }
                        sb.append("\"" + f.getName() + "\"");
                        sb.append(":");
                        value = f.get(this);
                        if (value instanceof String) {
                            sb.append("\"" + value.toString() + "\"");
                        } else if (value instanceof Date) {
                            // A new formatter is built for each date and uses the default time
                            // zone.
                            sb.append("\"" + new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss").format(value) + "\"");
                        } else if (value != null) {
                            sb.append(value.toString());
                        } else {
                            sb.append("\"\"");
                        }
                        sb.append(", ");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getObjectField(sb, cls.getSuperclass());
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Class cls = getClass();
        sb.append(cls.getSimpleName());
        sb.append("={");
        getObjectField(sb, cls);
        // For a class A declaring name="x" and age=3, a typical result is A={"name":"x", "age":3},
        // in the order getDeclaredFields returns, which the JDK does not guarantee; with no
        // instance fields nothing is appended, this check is skipped and the result is A={}.
        if (sb.length() >= 2 && sb.substring(sb.length() - 2).equals(", ")) {
            sb.setLength(sb.length() - 2);
        }
        sb.append("}");
        String vo = sb.toString();
        return vo;
    }


}
