// Stand-in for Umeng feedback's Res (com.umeng.fb.util): sets the package the feedback screens take their
// resources from. This stand-in builds its views in code and needs none.
package com.umeng.fb.util;

public class Res {

    public static void setPackageName(String packageName) {
    }
}
