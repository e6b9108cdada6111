package com.lc.ibps.base.db;

import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * Maps a row to an entity whose columns are named after its fields, in capitals with underscores
 * and one more at the end: defId is read from DEF_ID_.
 */
public class PoRowMapper<T> extends BeanPropertyRowMapper<T> {

    public PoRowMapper(Class<T> mappedClass) {
        super(mappedClass);
    }

    @Override
    protected String underscoreName(String name) {
        // The result is lower case: defId gives def_id_. Columns are matched in lower case, so
        // DEF_ID_ matches.
        return super.underscoreName(name) + "_";
    }
}
