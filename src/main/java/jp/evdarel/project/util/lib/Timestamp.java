/*
 * Gives the current time as whole seconds since the Unix epoch, as decimal text.
 */
package jp.evdarel.project.util.lib;

import java.util.Date;

public class Timestamp {
    //----------------------------------------------
    // 現在時刻を返却する
    //----------------------------------------------
    public synchronized static String getTimestamp() {

        Date date = new Date();
        return String.valueOf(date.getTime()/1000);
    }
}
