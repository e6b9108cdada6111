/*
 * Immutable user of a party, holding its user id and the isSuper flag, both fixed at construction.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.User;

public class DefaultPartyUserPo implements User {

    private final String userId;
    private final boolean isSuper;

    public DefaultPartyUserPo(String userId, boolean isSuper) {
        this.userId = userId;
        this.isSuper = isSuper;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public boolean isSuper() {
        return isSuper;
    }
}
