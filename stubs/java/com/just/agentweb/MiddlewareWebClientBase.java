// Stand-in for AgentWeb 4's MiddlewareWebClientBase (com.just.agentweb): a WebViewClient between AgentWeb's own
// and the app's. The app's middleware adds nothing and it passes no client behind it, so it has no members here.
package com.just.agentweb;

import android.webkit.WebViewClient;

public class MiddlewareWebClientBase extends WebViewClient {
}
