/*
 * Checked exception that carries only a message and has no extra state.
 */
package com.ixleria.android.utils.exception;

public class IgnoreException extends Exception {

    public IgnoreException(String message) {
        super(message);
    }
}
