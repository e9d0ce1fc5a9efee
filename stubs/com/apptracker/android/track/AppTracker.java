/*
 * Stand-in for Leadbolt's AppTracker (its SDK is served by no registry here). It makes no network
 * call and shows no ad: a placement is cached at once, and the listener hears of it on the main
 * thread after the call returns.
 */
package com.apptracker.android.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;

import java.util.HashSet;
import java.util.Set;

public final class AppTracker {

    public static final boolean ENABLE_AUTO_CACHE = true;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cached = new HashSet<String>();
    private static AppModuleListener listener;

    public static void setModuleListener(AppModuleListener moduleListener) {
        listener = moduleListener;
    }

    public static void startSession(Context context, String apiKey, boolean autoCache) {
        Log.d("AppTracker", "startSession " + apiKey);
    }

    public static synchronized void loadModuleToCache(Context context, final String placement) {
        cached.add(placement);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onModuleCached(placement);
            }
        });
    }

    public static synchronized boolean isAdReady(String placement) {
        return cached.contains(placement);
    }

    public static synchronized void loadModule(Context context, final String placement) {
        cached.remove(placement);
        Log.d("AppTracker", "loadModule " + placement);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onModuleLoaded(placement);
            }
        });
    }
}
