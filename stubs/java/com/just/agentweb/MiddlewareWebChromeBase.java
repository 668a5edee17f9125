// Stand-in for AgentWeb 4's MiddlewareWebChromeBase (com.just.agentweb): a WebChromeClient between AgentWeb's
// own and the app's. The app's middleware adds nothing and it passes no client behind it, so it has no members here.
package com.just.agentweb;

import android.webkit.WebChromeClient;

public class MiddlewareWebChromeBase extends WebChromeClient {
}
