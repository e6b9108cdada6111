/*
 * Makes ids as random UUIDs with the dashes removed: 32 hex characters.
 */
package com.lc.ibps.base.framework.id;

import java.util.UUID;

public class UniqueIdUtil {

    public static String getId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
