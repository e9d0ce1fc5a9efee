/*
 * Builds the info popup once per controller: padded black-on-white text in a PopupWindow sized to
 * its content, which InfoButtonListener shows at the screen's vertical centre.
 */
package com.cyratro.sdk.core.info;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The popup that the 'i' button opens: a word on what the ad is. A tap outside closes it.
 */
public final class EventTracker {

    public final PopupWindow dialog;

    public EventTracker(Context context) {
        TextView text = new TextView(context);
        text.setText("This is an ad. A tap on it opens the advertiser's page.");
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        text.setPadding(24, 24, 24, 24);
        // The last argument makes the window focusable, so while it shows, it takes key and touch
        // focus from the activity's views.
        dialog = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touches is the combination under which
        // PopupWindow dismisses on a tap outside it.
        dialog.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setOutsideTouchable(true);
    }

    public void show(View parent, int gravity, int x, int y) {
        // x and y offset the window from the position that gravity picks within the parent's
        // window.
        dialog.showAtLocation(parent, gravity, x, y);
    }
}
