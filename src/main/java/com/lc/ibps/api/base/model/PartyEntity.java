/*
 * Something known only by its id.
 */
package com.lc.ibps.api.base.model;

public interface PartyEntity {

    String getId();
}
