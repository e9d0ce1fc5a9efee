/*
 * Horizontal row of a small 'i' label and an "Ad" label; a tap on the 'i' goes to whichever
 * InfoViewListener was set last, and does nothing while none is set. VideoAdController places it
 * in the top-start corner and connects it to the info popup.
 */
package com.cyratro.sdk.core.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyratro.sdk.core.BannerTypes;

/**
 * The 'i' button shown over a banner, with a short text beside it; a tap on the button tells the
 * InfoViewListener.
 */
public final class InfoPanel extends LinearLayout {

    public final TextView infoButton;
    public final TextView infoText;
    public int contentWidth;
    public BannerTypes.BannerType bannerType;
    private InfoViewListener infoListener;

    /**
     * Implemented by InfoButtonListener, which opens the popup.
     */
    public interface InfoViewListener {
        void onInfoClick();
    }

    public InfoPanel(Context context) {
        super(context);
        setGravity(Gravity.TOP | Gravity.START);
        infoButton = new TextView(context);
        infoButton.setText("i");
        infoButton.setTextColor(Color.WHITE);
        infoButton.setBackgroundColor(Color.DKGRAY);
        infoButton.setGravity(Gravity.CENTER);
        // The listener is read at tap time, so setInfoListener may be called after construction.
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoListener != null) infoListener.onInfoClick();
            }
        });
        infoText = new TextView(context);
        infoText.setText("Ad");
        infoText.setTextColor(Color.DKGRAY);
        // The button is 48 by 48 raw pixels, not scaled for screen density.
        addView(infoButton, new LayoutParams(48, 48));
        addView(infoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInfoListener(InfoViewListener listener) {
        // Replaces any earlier listener; null turns taps off.
        infoListener = listener;
    }
}
