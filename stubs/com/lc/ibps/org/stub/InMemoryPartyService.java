package com.lc.ibps.org.stub;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.PartyVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Stands in for the organisation server, which is another server of the product: its users and
 * their parties are kept in memory, as the caller adds them.
 */
@Service
public class InMemoryPartyService implements IPartyEntityService, IPartyUserService {

    private final Map<String, List<PartyEntityPo>> userParties = new HashMap<String, List<PartyEntityPo>>();
    private final Map<String, List<DefaultPartyUserPo>> partyUsers = new HashMap<String, List<DefaultPartyUserPo>>();

    /**
     * Makes the user known, as a member of the parties.
     */
    public synchronized void addUser(DefaultPartyUserPo user, PartyEntityPo... parties) {
        userParties.put(user.getUserId(), Arrays.asList(parties));
        for (PartyEntityPo party : parties) {
            partyUsers.computeIfAbsent(party.getId(), id -> new ArrayList<DefaultPartyUserPo>()).add(user);
        }
    }

    @Override
    public synchronized APIResult<List<PartyEntityPo>> findAllByUserId(String userId) {
        APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
        List<PartyEntityPo> parties = userParties.get(userId);
        if (parties == null) {
            result.setState(404);
            result.setCause("Unknown user " + userId);
            return result;
        }
        List<Map<String, Object>> userGroupList = new ArrayList<Map<String, Object>>();
        for (PartyEntityPo party : parties) {
            if ("group".equals(party.getPartyType())) {
                userGroupList.add(Collections.singletonMap("id", party.getId()));
            }
        }
        result.setData(parties);
        result.addVariable("userGroupList", userGroupList);
        return result;
    }

    @Override
    public synchronized APIResult<Map<String, List<DefaultPartyUserPo>>> findByPartys(List<PartyVo> partys) {
        Map<String, List<DefaultPartyUserPo>> users = new HashMap<String, List<DefaultPartyUserPo>>();
        for (PartyVo party : partys) {
            users.put(party.getId(), partyUsers.getOrDefault(party.getId(), Collections.emptyList()));
        }
        APIResult<Map<String, List<DefaultPartyUserPo>>> result = new APIResult<Map<String, List<DefaultPartyUserPo>>>();
        result.setData(users);
        return result;
    }
}
