// Stand-in for AgentWeb 4's PermissionInterceptor (com.just.agentweb). The app passes none, so it has no members here.
package com.just.agentweb;

public interface PermissionInterceptor {
}
