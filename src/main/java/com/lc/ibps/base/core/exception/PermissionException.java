package com.lc.ibps.base.core.exception;

public class PermissionException extends BaseException {

    private static final long serialVersionUID = 1L;

    public PermissionException(String message) {
        super(403, message); // the state of a refused permission
    }
}
