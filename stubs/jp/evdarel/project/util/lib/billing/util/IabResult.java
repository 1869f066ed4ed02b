/*
 * Part of the billing-service stand-in (the store's billing service is not to be had here): the
 * outcome of one billing call, 0 meaning success.
 */
package jp.evdarel.project.util.lib.billing.util;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + getMessage() + " (response " + mResponse + ")"; }
}
