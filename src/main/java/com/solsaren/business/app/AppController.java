/*
 * Application subclass that builds one Volley request queue on first use and an image loader on
 * top of it, and publishes the running instance through a static getter that onCreate fills in, so
 * getInstance returns null before onCreate has run.
 */
package com.solsaren.business.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import app.base.core.network.BitmapLruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;

    private ImageLoader imageLoader;

    private static AppController instance;
    // Volley Functions

    public ImageLoader getImageLoader() {
        // Called first so the queue exists before the loader is built around it.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue, new BitmapLruCache());
        }

        return this.imageLoader;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added here carries the same tag before it is queued.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
