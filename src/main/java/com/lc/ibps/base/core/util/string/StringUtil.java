package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

public class StringUtil extends StringUtils {

    /**
     * The parts joined with nothing between them.
     */
    public static String build(Object... parts) {
        // Null parts add nothing: build("a", null, 1) gives "a1".
        return join(parts);
    }
}
