/*
 * Stand-in for Leadbolt's AppModuleListener (its SDK is served by no registry here): the callbacks
 * that AppTracker's stand-in gives.
 */
package com.apptracker.android.listener;

public interface AppModuleListener {
    void onModuleLoaded(String tag);

    void onModuleFailed(String tag, String reason, boolean isNetworkErr);

    void onModuleClosed(String tag);

    void onModuleClicked(String tag);

    void onModuleCached(String tag);

    void onMediaFinished(boolean isCompleted);
}
