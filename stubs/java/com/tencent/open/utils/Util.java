// Stand-in for the QQ open SDK's Util (com.tencent.open.utils).
package com.tencent.open.utils;

public class Util {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
