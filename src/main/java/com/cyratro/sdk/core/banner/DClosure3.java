package com.cyratro.sdk.core.banner;

import android.view.View;

public final class DClosure3 implements View.OnClickListener {

    final VideoAdController this$0;

    public DClosure3(VideoAdController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View view) {
        VideoAdController.access$1500(this.this$0);
    }
}
