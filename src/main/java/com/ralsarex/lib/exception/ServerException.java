/*
 * Declares a checked exception for an HTTP error status; its message reads like "HTTP 500".
 */
package com.ralsarex.lib.exception;

/**
 * The server answered a request with an HTTP error status.
 */
public class ServerException extends Exception {

    private static final long serialVersionUID = -5216406612338946327L;

    public ServerException(int statusCode) {
        super("HTTP " + statusCode);
    }
}
