/*
 * Result type that carries one Exception, stored and read back through plain accessors.
 */
package app.result;

public class ErrorResult extends BaseResult {
    private Exception exception;

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return this.exception;
    }

}
