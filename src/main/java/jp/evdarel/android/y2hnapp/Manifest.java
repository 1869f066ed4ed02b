/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package jp.evdarel.android.y2hnapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.evdarel.android.y2hnapp.permission.C2D_MESSAGE";
        
    }
}
