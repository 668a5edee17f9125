// Stand-in for Umeng social's SocializeEntity (com.umeng.socialize.bean): the shared item a result is about.
package com.umeng.socialize.bean;

public class SocializeEntity {
    final String name;

    public SocializeEntity(String name) {
        this.name = name;
    }
}
