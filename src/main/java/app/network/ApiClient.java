package app.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.solsaren.business.app.AppController;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's one network client: Volley requests queued through AppController. When the system
 * property "api.base" is set (for example http://127.0.0.1:8080), the scheme and host of every URL
 * are replaced with it; unset, URLs stay as written.
 */
public class ApiClient {

    public interface ResponseListener {
        void onResponse(String response);

        void onError(String message);
    }

    public interface JsonResponseListener {
        void onResponse(JSONObject response);

        void onError(String message);
    }

    /** Maps a URL onto the "api.base" setting, keeping its path and query. */
    public static String mapUrl(String url) {
        String base = System.getProperty("api.base");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        return base.replaceAll("/+$", "") + rest;
    }

    /** POSTs form params; a null listener ignores the reply. */
    public static void post(Context context, String url, final Map<String, String> params,
                            final ResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, mapUrl(url),
                response -> {
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                },
                error -> {
                    if (listener != null) {
                        listener.onError(errorMessage(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        queue(request);
    }

    /** GETs a JSON object. */
    public static void get(Context context, String url, final JsonResponseListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, mapUrl(url), null,
                listener::onResponse, error -> listener.onError(errorMessage(error)));
        queue(request);
    }

    private static void queue(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    private static String errorMessage(VolleyError error) {
        if (error.getMessage() != null) {
            return error.getMessage();
        }
        return "Could not connect to the server";
    }
}
