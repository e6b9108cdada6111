package com.lc.ibps.bpmn.api.constant;

/**
 * The kinds of node of a process definition, each with the BPMN element it is read from.
 */
public enum NodeType {
    START("startEvent"),
    END("endEvent"),
    USERTASK("userTask"),
    /** A userTask holding a multiInstanceLoopCharacteristics element. */
    SIGNTASK("signTask"),
    SUBPROCESS("subProcess"),
    CALLACTIVITY("callActivity"),
    PARALLELGATEWAY("parallelGateway"),
    INCLUSIVEGATEWAY("inclusiveGateway"),
    EXCLUSIVEGATEWAY("exclusiveGateway");

    private final String key;

    NodeType(String key) {
        this.key = key;
    }

    /**
     * This is the element's local name. No element is named signTask, so typeOf skips SIGNTASK
     * here.
     */
    public String getKey() {
        return key;
    }
}
