package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.QueryOP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The conditions of a query, joined with AND; their values are bound, never written into the SQL.
 */
public class DefaultQueryFilter {

    private final List<String> conditions = new ArrayList<String>();
    private final List<Object> params = new ArrayList<Object>();

    /**
     * @param value the value as it was given
     * @param realValue the value bound; for IN, a collection whose every item is bound
     */
    public void addFilterWithRealValue(String column, Object value, Object realValue, QueryOP op) {
        // Any other operator adds neither a condition nor a parameter.
        if (op == QueryOP.IN) {
            // realValue must be a collection; anything else throws ClassCastException.
            Collection<?> items = (Collection<?>) realValue;
            // One placeholder per item: three ids give "ID_ IN (?, ?, ?)".
            conditions.add(column + " IN (" + String.join(", ", Collections.nCopies(items.size(), "?")) + ")");
            // Parameters are kept in the order the conditions were added, matching the
            // placeholders.
            params.addAll(items);
        }
    }

    /**
     * The WHERE clause of the conditions, empty when there are none.
     */
    public String getWhereSql() {
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }

    public Object[] getParams() {
        return params.toArray();
    }
}
