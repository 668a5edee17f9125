// Stand-in for Umeng push's UMessage (com.umeng.message.entity): a push message's custom text and extras.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String custom;
    public Map<String, String> extra;
}
