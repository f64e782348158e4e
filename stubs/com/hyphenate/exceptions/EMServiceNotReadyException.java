// Stand-in for the Hyphenate call SDK (not served): a failed call and its code.
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends Exception {
    private final int errorCode;

    public EMServiceNotReadyException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
