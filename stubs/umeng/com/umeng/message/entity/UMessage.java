// Stand-in for Umeng push's message bean (com.umeng.message.entity.UMessage): the fields the app reads.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public String title;

    /** The custom key-value pairs sent with the message. */
    public Map<String, String> extra;
}
