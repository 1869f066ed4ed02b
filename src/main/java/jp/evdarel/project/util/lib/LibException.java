/*
 * Checked exception carrying an optional message, with no added state.
 */
package jp.evdarel.project.util.lib;

public class LibException extends Exception {
    public LibException() {
        super();
    }

    public LibException(final String message) {
        super(message);
    }
}
