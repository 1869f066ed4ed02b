/*
 * Declares a serializable type whose single method a returns an int.
 */
package twitter4j;

import java.io.Serializable;

public interface b_2 extends Serializable {


    public int a();
}
