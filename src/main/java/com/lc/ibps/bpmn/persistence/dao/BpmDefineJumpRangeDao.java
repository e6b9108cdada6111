/*
 * Write operations on jump range rows, keyed by string id.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;

public interface BpmDefineJumpRangeDao extends IDao<String, BpmDefineJumpRangePo> {
}
