/*
 * Unchecked exception that carries either a wrapped cause or a plain message.
 */
package app.html;

public class EntityException extends RuntimeException {

    public EntityException(Throwable throwable) {
        super(throwable);
    }

    public EntityException(String message) {
        super(message);
    }

}
