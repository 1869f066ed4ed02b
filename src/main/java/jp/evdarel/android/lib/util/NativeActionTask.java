/*
 * Runnable that UrlActionHandler posts to the UI thread to run one action for a URL. The
 * constructor captures the owner handler, the activity, the URI and six flags, and run calls the
 * owner's matching action method. The flags are tested in a fixed order: store, mail, facebook,
 * twitter, googlePlay, line. If several are set, only the first runs; if none is set, nothing
 * happens.
 */
package jp.evdarel.android.lib.util;

import java.net.URI;

import jp.evdarel.android.y2hnapp.MainActivity;

class NativeActionTask implements Runnable {

    final UrlActionHandler owner;
    private final boolean storeAction;
    private final MainActivity activity;
    private final URI uri;
    private final boolean mailAction;
    private final boolean facebookAction;
    private final boolean twitterAction;
    private final boolean googlePlayAction;
    private final boolean lineAction;


    /**
     * The parameter order differs from runNativeActions: storeAction comes before activity and
     * uri, and mailAction comes after them.
     */
    NativeActionTask(UrlActionHandler owner, boolean storeAction, MainActivity activity,
                     URI uri, boolean mailAction, boolean facebookAction, boolean twitterAction,
                     boolean googlePlayAction, boolean lineAction)
    {
        this.owner = owner;
        this.storeAction = storeAction;
        this.activity = activity;
        this.uri = uri;
        this.mailAction = mailAction;
        this.facebookAction = facebookAction;
        this.twitterAction = twitterAction;
        this.googlePlayAction = googlePlayAction;
        this.lineAction = lineAction;
    }

    @Override
    public void run() {
        if (storeAction) {
            owner.storeActionFromUri(activity,uri);
        } else if (mailAction) {
            owner.mailActionFromUri(activity,uri);
        } else if (facebookAction) {
            owner.facebookActionFromUri(activity,uri);
        } else if (twitterAction) {
            owner.twitterActionFromUri(activity,uri);
        } else if (googlePlayAction) {
            owner.googlePlayActionFromUri(activity,uri);
        } else if (lineAction) {
            owner.lineActionFromUri(activity,uri);
        }
    }
}
