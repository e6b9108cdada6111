package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.vo.PartyVo;

import java.util.List;
import java.util.Map;

/**
 * Answers come through APIResult, and the data is filled only when isSuccess holds.
 */
public interface IPartyUserService {

    /**
     * The users of each party, by party id.
     */
    APIResult<Map<String, List<DefaultPartyUserPo>>> findByPartys(List<PartyVo> partys);
}
