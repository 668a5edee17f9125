// Stand-in for AgentWeb 4's AgentWebUIControllerImplBase (com.just.agentweb): the dialogs AgentWeb shows.
// The app passes none, so it has no members here.
package com.just.agentweb;

public class AgentWebUIControllerImplBase {
}
