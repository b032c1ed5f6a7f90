package br.ind.neos.sun.framework;

/**
 * Outcome of an operation: a Success carrying data (and possibly a warning) or an Error carrying
 * an exception whose message is the text to show.
 */
public class Result<T> {

    /**
     * Only Error overrides this, so a Success always answers false.
     */
    public boolean isError() {
        return false;
    }

    /**
     * Only valid after isError() returned true.
     */
    public Error toError() {
        // Throws ClassCastException when called on a Success.
        return (Error) this;
    }

    /**
     * The success value; null for an Error.
     */
    public T getData() {
        return null;
    }

    /**
     * Extends the raw Result on purpose: controllers hand a GetResponse to a Success typed as a
     * List, and screens cast a Result of one type to a Success of another.
     */
    public static class Success<T> extends Result {
        /**
         * Kept as Object because the raw superclass lets callers pass data of any type. A wrong
         * type fails only where the caller uses the value.
         */
        private final Object data;
        /**
         * A warning that does not make the operation fail (e.g. data shown from the offline copy);
         * null when there is none.
         */
        public String errorMessage;

        public Success(Object data) {
            this.data = data;
        }

        public Success(Object data, String errorMessage) {
            this.data = data;
            this.errorMessage = errorMessage;
        }

        @Override
        public T getData() {
            // Unchecked cast: nothing is checked here.
            return (T) data;
        }
    }

    public static class Error<T> extends Result<T> {
        private final Exception error;

        public Error(String message) {
            // Wraps the text in a plain Exception, so getError().getMessage() returns it
            // unchanged.
            this.error = new Exception(message);
        }

        public Error(Exception error) {
            this.error = error;
        }

        @Override
        public boolean isError() {
            return true;
        }

        public Exception getError() {
            return error;
        }
    }
}
