// Stand-in for Umeng social's SocializeEntity (com.umeng.socialize.bean): the shared item a result is about.
// The app reads nothing from it, so it has no members here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
