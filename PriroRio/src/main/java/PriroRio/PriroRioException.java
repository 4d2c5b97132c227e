/*
 * Exception carrying a numeric error code; constructing one also passes the message and code to
 * LogWriter.
 */
package PriroRio;

public class PriroRioException extends Exception {

    private Integer code = 0;

    public PriroRioException(String message, Integer errorCode) {
        super(message);
        this.code = errorCode;

        LogWriter.getInstance().log(message, errorCode);
    }

    public Integer getErrorCode() {
        return this.code;
    }
}
