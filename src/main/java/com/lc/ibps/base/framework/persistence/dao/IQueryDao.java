/*
 * Reads rows of type P by a list of keys.
 */
package com.lc.ibps.base.framework.persistence.dao;

import java.util.List;

public interface IQueryDao<PK, P> {

    List<P> findByIds(List<PK> ids);
}
