package com.solsaren.business.app;

import android.app.Application;
import android.os.Handler;

import b.b.a.n;
import b.b.a.o;
import app.base.core.network.BitmapLruCache;

import com.android.volley.toolbox.k;
import com.android.volley.toolbox.q;

/**
 * Application subclass holding one lazily created request queue and image loader for the whole
 * app.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    private o requestQueue;

    private k imageLoader;

    private static AppController instance;
    // Volley Functions

    public k getImageLoader() {
        // Called for its side effect: it creates requestQueue on first use, so the constructor
        // below never receives null.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new k(this.requestQueue, new BitmapLruCache());
        }

        return this.imageLoader;
    }

    public static synchronized AppController getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    public <T> void addToRequestQueue(n<T> req) {
        // Every request is tagged with TAG before it is queued.
        req.b(TAG);
        getRequestQueue().a(req);
    }

    public o getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue is not tied to any single activity.
            requestQueue = q.a(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Handler mainHandler = new Handler(getInstance().getMainLooper());
    }
}
