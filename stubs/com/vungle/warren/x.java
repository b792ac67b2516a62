// Stand-in for the Vungle SDK's banner view: a real Android view the size of a 320 by 50 dp banner.
// The first time it is shown it plays the loaded banner, using it up, and tells its start (or an
// error when none was loaded); a click on the view is a click on the banner.
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

import com.vungle.warren.error.a;

public class x extends FrameLayout {
    private final String placementId;
    private final p callback;
    private boolean started = false;

    x(Context context, String placementId, p callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (50 * density));
        setOnClickListener(view -> callback.c(placementId));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!started) {
            started = true;
            boolean canPlay = Vungle.loaded.remove(placementId);
            Vungle.post(() -> {
                if (canPlay) {
                    callback.a(placementId);
                } else {
                    callback.a(placementId, new a("not loaded"));
                }
            });
        }
    }
}
