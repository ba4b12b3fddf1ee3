/*
 * Represents the outcome of an interception check as an integer code plus a message, where code 0
 * lets the call proceed and any other code marks it as intercepted.
 */
package com.heytap.msp.ipc.interceptor;

public class InterceptResult {

    public static final int CODE_OK = 0;

    public static final InterceptResult SUCCESS = new InterceptResult();

    final int code;

    final String message;

    public InterceptResult() {
        this.code = CODE_OK;
        this.message = "";
    }

    public InterceptResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Any nonzero code counts, so new InterceptResult(5, "x") reports true while SUCCESS reports
     * false.
     */
    public boolean isIntercepted() {
        return code != CODE_OK;
    }

    @Override
    public String toString() {
        return "InterceptResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
