/*
 * Stand-in for the game's API server: it answers, on this machine, the endpoints the app posts
 * to, each reply built from the form it received. The setting y2hnapp.apiHost (HostConfig) gives
 * its address.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import jp.evdarel.android.lib.config.HostConfig;

public class GameApiServer extends StubHttpServer {

    public GameApiServer() throws IOException {
        super(HostConfig.getApiHostUrl());
    }

    private static boolean has(Map<String, String> form, String key) {
        return form.get(key) != null && !form.get(key).isEmpty();
    }

    private static JSONObject result(int status) throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("status", status));
    }

    @Override
    protected String answer(String path, Map<String, String> form, HttpExchange exchange) {
        try {
            if (path.equals("/gcm/set_gcm_device")) {
                // a device is set only with the people id and a registration id
                boolean ok = has(form, "opensocial_people_id") && has(form, "registeredId") && has(form, "status");
                return result(ok ? 0 : 1).toString();
            }
            if (path.equals("/payment/checkout")) {
                if (!has(form, "opensocial_people_id") || !has(form, "signeddata") || !has(form, "signature")) {
                    return result(1).put("status", false).toString();
                }
                JSONObject purchase = new JSONObject(form.get("signeddata"));
                return result(0).put("status", true).put("user", form.get("opensocial_people_id"))
                        .put("notificationIds", new JSONArray().put(purchase.getString("orderId"))).toString();
            }
            if (path.equals("/device/regist_device") || path.equals("/device/set_device")) {
                return new JSONObject().put("status", has(form, "uuid") ? 0 : 1).toString();
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}
