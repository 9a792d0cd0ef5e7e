package com.brarator.appx.easemob.chatuidemo.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Prior to Jelly Bean, this code could not exist in the same class as it references
 * View.postOnAnimation()
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Kept in its own class so older platforms never load the API 16 call.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
