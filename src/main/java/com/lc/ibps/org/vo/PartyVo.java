/*
 * Immutable pair of a party type and a party id, fixed at construction.
 */
package com.lc.ibps.org.vo;

public class PartyVo {

    private final String type;
    private final String id;

    public PartyVo(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
