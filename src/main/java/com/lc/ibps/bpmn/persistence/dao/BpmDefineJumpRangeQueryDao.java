/*
 * Reads jump range rows by their ids or by the definition they belong to.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;

import java.util.List;

public interface BpmDefineJumpRangeQueryDao extends IQueryDao<String, BpmDefineJumpRangePo> {

    List<BpmDefineJumpRangePo> findByDefId(String defId);
}
