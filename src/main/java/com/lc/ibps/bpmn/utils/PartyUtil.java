/*
 * Flattens parties to their ids, keeping list order.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.PartyEntity;

import java.util.ArrayList;
import java.util.List;

public class PartyUtil {

    /**
     * The ids of the parties.
     */
    public static List<String> partyToGroupId(List<PartyEntity> parties) {
        List<String> ids = new ArrayList<String>();
        // A null list throws NullPointerException; duplicate ids are kept.
        for (PartyEntity party : parties) {
            ids.add(party.getId());
        }
        return ids;
    }
}
