/*
 * Serializable type, comparable with its own kind, that also extends g.
 */
package twitter4j;

import java.io.Serializable;

public interface c_2 extends Serializable, Comparable<c_2>, g {
}
