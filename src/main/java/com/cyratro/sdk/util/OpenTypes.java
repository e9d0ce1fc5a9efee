package com.cyratro.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.List;

public final class OpenTypes {

    public static enum OpenType {
        Internal, External
    }

    /**
     * Matching ignores case, so "INTERNAL" gives Internal. Empty or unrecognised text gives null,
     * which describeTarget and openByTarget treat as External.
     */
    public static OpenType parseTarget(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        if (target.equalsIgnoreCase("internal")) {
            return OpenType.Internal;
        }
        if (target.equalsIgnoreCase("external")) {
            return OpenType.External;
        }
        return null;
    }

    public static void openUrl(Context context, String url) {
        if (url.startsWith("intent://")) {
            openIntentUri(context, url);
        } else {
            openViewIntent(context, url);
        }
    }

    private static Intent parseIntentUri(String url) throws URISyntaxException {
        // Adding BROWSABLE and clearing the component and selector means a parsed URI can only
        // reach activities that declare themselves browsable, never a named component.
        Intent intent = Intent.parseUri(url, 0);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private static void openIntentUri(Context context, String url) {
        try {
            Intent intent = parseIntentUri(url);
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // No handler installed: send the user to the target app's store page.
                String fallbackUrl = "https://play.google.com/store/apps/details?id=" + intent.getPackage();
                // Example: data with the query "a=1" appends "&referrer=a%3D1" after the store
                // URL's id parameter.
                Uri referrer = intent.getData();
                String path = referrer.getEncodedQuery();
                if (path != null) {
                    fallbackUrl += "&referrer=" + Uri.encode(path);
                }
                openViewIntent(context, fallbackUrl);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openViewIntent(Context context, String url) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, toUri(url));
        ResolveInfo resolved = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // An activity named ResolverActivity is the system chooser, shown when several apps match
        // and none is the default. This branch replaces it with a concrete handler.
        if (resolved == null || resolved.activityInfo.name.toLowerCase().contains("resolveractivity")) {
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                // Prefer the Play Store app for store links.
                if (url.startsWith("https://play.google.com")) {
                    for (int i = 0; i < list.size(); i += 1) {
                        if (list.get(i).activityInfo.name.contains(".finsky.")) {
                            startResolvedActivity(context, intent, list.get(i));
                            return;
                        }
                    }
                }
                // With no Play Store match, the first listed handler wins. If the list is empty,
                // resolved keeps its earlier value, and a null there means nothing is launched.
                resolved = list.get(0);
            }
        }
        startResolvedActivity(context, intent, resolved);
    }

    public static Uri toUri(String url) {
        return Uri.parse(url);
    }

    public static String describeTarget(OpenType target) {
        if (target == null) {
            return "EXTERNAL";
        }

        switch (target) {
            case Internal:
                return "INTERNAL";
            default:
                return "EXTERNAL";
        }
    }

    public static boolean isEmptyString(final String value) {
        return value == null || value.length() == 0;
    }

    public static void openByTarget(final Context context, final OpenType target, final String url, final String market) {
        // An unknown target opens externally, as describeTarget names it.
        switch (target == null ? OpenType.External : target) {
            case External:
                openUrl(context, url);
                break;
            case Internal:
                // This path opens only links whose text starts with "market", compared ignoring
                // case. Any other link is dropped without notice.
                openMarketLink(context, url);
                break;
        }
    }

    public static void openMarketLink(final Context context, final String link) {
        if (link.toLowerCase().startsWith("market")) {
            openUrl(context, link);
        }
    }

    private static void startResolvedActivity(Context context, Intent intent, ResolveInfo resolved) {
        if (resolved != null) {
            // Setting the class name makes the intent explicit, so the chosen activity opens
            // without a chooser. NEW_TASK is required when context is not an Activity.
            intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
