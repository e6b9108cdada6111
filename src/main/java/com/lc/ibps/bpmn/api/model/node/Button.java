package com.lc.ibps.bpmn.api.model.node;

/**
 * A button of a task node: an action its executors may take.
 */
public class Button {

    private final String alias;
    private final String name;

    /**
     * The reader passes an empty string for an absent alias or name.
     */
    public Button(String alias, String name) {
        this.alias = alias;
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }
}
