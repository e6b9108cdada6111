/*
 * Runtime exception carrying a numeric state with its message. The message is stored as given, and
 * the cause constructor sets state 0.
 */
package com.lc.ibps.base.core.exception;

public class BaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int state;

    /**
     * @param args the values the message was built from
     */
    public BaseException(int state, String message, Object... args) {
        super(message);
        this.state = state;
    }

    public BaseException(Throwable cause) {
        super(cause);
        this.state = 0;
    }

    public int getState() {
        return state;
    }
}
