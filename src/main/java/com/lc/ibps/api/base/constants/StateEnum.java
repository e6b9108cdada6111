/*
 * Error states of the workflow, each a numeric code and an English text; codes 60104xx concern
 * shifting a task and 60105xx rejecting one. The text of ERROR_BPMN_REJECT_TO_NODE holds a %s for
 * the node.
 */
package com.lc.ibps.api.base.constants;

public enum StateEnum {
    ERROR_BPMN_SHIFT(6010401, "The current user has no right to shift this task"),
    ERROR_BPMN_SHIFT_TO_CURRENT_ASSIGN(6010402, "The task cannot be shifted to one who already executes it"),
    ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE(6010501, "A task cannot be rejected into a parallel or inclusive gateway region"),
    ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE(6010502, "A task cannot be rejected out of a parallel or inclusive gateway region"),
    ERROR_BPMN_REJECT_TO_NODE(6010503, "The task cannot be rejected to the node [%s]");

    private final int code;
    private final String text;

    StateEnum(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
