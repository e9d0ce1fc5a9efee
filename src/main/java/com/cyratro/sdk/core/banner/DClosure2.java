package com.cyratro.sdk.core.banner;

import android.view.View;

public final class DClosure2 implements View.OnClickListener {

    final VideoAdController this$0;

    public DClosure2(VideoAdController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View view) {
        this.this$0.closeVideo();
    }
}
