package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.model.User;

/**
 * The user of the request this thread handles, set by what handles the request.
 */
public class ContextUtil {

    /**
     * The user is kept per thread. A thread never given a user gets null, and a pooled thread
     * keeps the last user until it is set again.
     */
    private static final ThreadLocal<User> CURRENT_USER = new ThreadLocal<User>();

    public static User getCurrentUser() {
        return CURRENT_USER.get();
    }

    public static void setCurrentUser(User user) {
        CURRENT_USER.set(user);
    }
}
