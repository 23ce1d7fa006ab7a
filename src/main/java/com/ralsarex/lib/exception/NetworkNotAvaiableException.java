/*
 * Declares a checked exception that wraps the IOException raised while connecting, writing or
 * reading a request.
 */
package com.ralsarex.lib.exception;

/**
 * A request could not reach its server: no network, the host unreachable or the connection
 * broken.
 */
public class NetworkNotAvaiableException extends Exception {

    private static final long serialVersionUID = 2817302548139527311L;

    /**
     * The cause carries the underlying I/O failure.
     */
    public NetworkNotAvaiableException(Throwable cause) {
        super(cause);
    }
}
