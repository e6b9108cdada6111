package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.List;

/**
 * Answers come through APIResult, and the data is filled only when isSuccess holds.
 */
public interface IPartyEntityService {

    /**
     * The parties the user belongs to; the variable userGroupList holds its groups, each a map
     * with id.
     */
    APIResult<List<PartyEntityPo>> findAllByUserId(String userId);
}
