// Stand-in for AgentWeb 4's DefaultWebClient (com.just.agentweb): here only how links to other apps open.
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        /** Ask the user first. */
        ASK
    }
}
