/*
 * Checked exception that carries only a message and adds no fields or behaviour.
 */
package com.ixleria.android.utils.exception;

public class SepException extends Exception {
    public SepException(String message) {
        super(message);
    }
}
