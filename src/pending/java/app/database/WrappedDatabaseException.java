/*
 * A RuntimeException that carries the DatabaseOperation that failed and the underlying cause, and
 * returns that cause from getCause.
 */
package app.database;

public final class WrappedDatabaseException extends RuntimeException {

    public final DatabaseOperation operation;

    public final Throwable cause;

    public WrappedDatabaseException(DatabaseOperation operation, Throwable cause) {
        super(cause);
        this.operation = operation;
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
