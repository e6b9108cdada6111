/*
 * A user, known by its id, with the flag isSuper.
 */
package com.lc.ibps.api.base.model;

public interface User {

    String getUserId();

    boolean isSuper();
}
