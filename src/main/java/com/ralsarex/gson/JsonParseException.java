/*
 * Declares the unchecked exception thrown when JSON text cannot become the expected object. It has
 * only the default constructor, so it carries no message or cause.
 */
package com.ralsarex.gson;

/**
 * Raised when JSON text cannot be turned into the expected object. Unchecked, so it can be caught
 * around parsing code that declares no checked exception.
 */
public class JsonParseException extends RuntimeException {

    private static final long serialVersionUID = -4086729973971783390L;

}
