/*
 * Robolectric tests for in-app purchases handled when the game screen starts, run against a local
 * GameApiServer that each test starts and stops. A purchase granted to the test helper is posted
 * to /payment/checkout with its signed data and signature, then consumed, and its SKU and price
 * are handed to the LTV tracker. openGameScreen waits until billingManager is set, and owned()
 * counts the purchases the helper still reports.
 */
package jp.evdarel.project.util.lib.billing.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import java.util.Map;

import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.android.y2hnapp.TestApp;
import jp.evdarel.project.util.lib.IdEncoder;
import jp.evdarel.project.util.lib.InstallationId;
import jp.evdarel.project.util.lib.billing.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.GameApiServer;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String SKU = "jp.evdarel.android.y2hnapp.goldcoin03";

    private GameApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameApiServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a purchase receipt as JSON. purchase("GPA.1", SKU) carries token "token-GPA.1", and
     * the test compares that exact string with the posted signeddata.
     */
    private static String purchase(String orderId, String sku) {
        return "{\"orderId\":\"" + orderId + "\",\"packageName\":\"jp.evdarel.android.y2hnapp\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-" + orderId + "\"}";
    }

    private MainActivity openGameScreen() throws Exception {
        final MainActivity main = TestApp.openGameScreen(TestApp.launchUnity(), "/mypage").get();
        TestApp.waitUntil(() -> main.billingManager != null);
        return main;
    }

    /**
     * Counts the entries in the helper's INAPP_PURCHASE_DATA_LIST, which falls to 0 once every
     * purchase is consumed.
     */
    private static int owned() {
        return new IabHelper(null, "").getPurchases().getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    /**
     * Once the owned purchase is consumed, the checkout form carries the session's people id, the
     * receipt and its signature. The LTV parameters carry the SKU, price 350 and the encoded
     * installation id.
     */
    @Test
    public void ownedPurchaseIsConfirmedConsumedAndReported() throws Exception {
        IabHelper.grantPurchaseForTest(purchase("GPA.1", SKU), "signature-1");
        MainActivity main = openGameScreen();
        TestApp.waitUntil(() -> owned() == 0);
        Map<String, String> form = server.received("/payment/checkout").get(0);
        assertEquals("12345", form.get("opensocial_people_id"));
        assertEquals(purchase("GPA.1", SKU), form.get("signeddata"));
        assertEquals("signature-1", form.get("signature"));
        Map<String, String> ltv = main.foxManager.getLtvManager().getParams();
        assertEquals(SKU, ltv.get("_sku"));
        assertEquals("350", ltv.get("_price"));
        assertEquals(IdEncoder.encode(InstallationId.getInstallationId(main)), ltv.get("404"));
    }

    /**
     * Two purchases of different SKUs must give exactly two checkout posts. The pause and extra
     * idle leave room for any repeat post to arrive before counting.
     */
    @Test
    public void eachReceiptIsSentOnceWhateverIsOwned() throws Exception {
        IabHelper.grantPurchaseForTest(purchase("GPA.2", SKU), "signature-2");
        IabHelper.grantPurchaseForTest(purchase("GPA.3", "jp.evdarel.android.y2hnapp.goldcoin05"), "signature-3");
        openGameScreen();
        TestApp.waitUntil(() -> owned() == 0);
        Thread.sleep(300);
        TestApp.waitUntil(() -> true);
        assertEquals(2, server.received("/payment/checkout").size());
    }

    /**
     * With nothing owned, startup posts no receipt.
     */
    @Test
    public void unpaidStoreSendsNoReceipt() throws Exception {
        openGameScreen();
        Thread.sleep(300);
        TestApp.waitUntil(() -> true);
        assertTrue(server.received("/payment/checkout").isEmpty());
    }

    /**
     * A store link is intercepted and starts a purchase of the productId given. With no payment
     * made, BillingManager logs that the purchase ended unpaid and nothing becomes owned.
     */
    @Test
    public void storeLinkStartsThePurchaseOfTheProductAsked() throws Exception {
        MainActivity main = openGameScreen();
        WebViewClient client = shadowOf(main.getWebView()).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(main.getWebView(), "y2hnapp://store?productId=" + SKU));
        TestApp.waitUntil(() -> true);
        boolean started = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingManager")) {
            started |= item.msg.contains("Purchase of " + SKU + " ended unpaid");
        }
        assertTrue(started);
        assertFalse(owned() > 0);
    }
}
