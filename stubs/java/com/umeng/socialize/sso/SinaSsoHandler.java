// Stand-in for Umeng social's SinaSsoHandler (com.umeng.socialize.sso).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
