package net.ixleria.lib.net;

/**
 * A failed request: the server's error code and message, or the cause that broke the call
 * (then the code is -1).
 */
public class IxleriaException extends Exception {

    private int errorCode = -1;
    private String errorMessage;

    public IxleriaException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public IxleriaException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public IxleriaException(Throwable cause) {
        super(cause.toString(), cause);
        this.errorMessage = cause.toString();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "IxleriaException{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
