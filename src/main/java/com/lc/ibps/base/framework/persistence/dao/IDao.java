/*
 * Write operations on rows of type P keyed by PK.
 */
package com.lc.ibps.base.framework.persistence.dao;

public interface IDao<PK, P> {

    void create(P p);

    void update(P p);

    @SuppressWarnings("unchecked")
    void deleteByIds(PK... ids);
}
