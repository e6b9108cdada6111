package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;

/**
 * A party of the organisation, such as a group, a role or a position.
 */
public class PartyEntityPo implements PartyEntity {

    private final String id;
    private final String partyType;

    /**
     * Both fields are set once here. partyType says which kind of party the id belongs to.
     */
    public PartyEntityPo(String id, String partyType) {
        this.id = id;
        this.partyType = partyType;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getPartyType() {
        return partyType;
    }
}
