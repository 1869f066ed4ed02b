/*
 * Combines Serializable with twitter4j.a.a_2 and twitter4j.b.g, adding no members.
 */
package twitter4j;

import java.io.Serializable;

public interface d_2 extends Serializable, twitter4j.a.a_2, twitter4j.b.g {

}
