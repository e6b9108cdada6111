/*
 * Process actions, each with the string key it is known by.
 */
package com.lc.ibps.bpmn.api.constant;

public enum ActionType {
    REVOKE("revoke"),
    END_PROCESS("endProcess");

    private final String key;

    ActionType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
