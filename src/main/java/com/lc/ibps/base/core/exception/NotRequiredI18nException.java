package com.lc.ibps.base.core.exception;

/**
 * A message taken as it is, from another service, with no lookup of its own.
 */
public class NotRequiredI18nException extends BaseException {

    private static final long serialVersionUID = 1L;

    public NotRequiredI18nException(int state, String message) {
        super(state, message);
    }
}
