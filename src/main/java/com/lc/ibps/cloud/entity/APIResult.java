package com.lc.ibps.cloud.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of another service: a state, the data on success, the cause otherwise, and named
 * variables beside the data.
 */
public class APIResult<T> {

    public static final int SUCCESS = 200;

    /**
     * A new result counts as success until a state other than 200 is set.
     */
    private int state = SUCCESS;
    private String cause;
    private T data;
    /**
     * Never null, so getVariable on an unknown name returns null.
     */
    private final Map<String, Object> variables = new HashMap<String, Object>();

    public boolean isSuccess() {
        return state == SUCCESS;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void addVariable(String name, Object value) {
        variables.put(name, value);
    }
}
