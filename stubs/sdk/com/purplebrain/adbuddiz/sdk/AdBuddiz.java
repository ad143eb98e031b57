/*
 * Stand-in for the AdBuddiz full-screen ad SDK (not served by any registry reachable here):
 * cacheAds makes one placeholder ad ready, reported to the delegate on the main thread; showAd
 * shows it as a full-screen dialog that says "Ad" and hides when tapped or closed.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdBuddiz {
    private static AdBuddizDelegate delegate;
    private static boolean ready;

    private AdBuddiz() {
    }

    public static void setPublisherKey(String publisherKey) {
    }

    public static void setDelegate(AdBuddizDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static void cacheAds(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (delegate != null) {
                    delegate.didCacheAd();
                }
            }
        });
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return ready;
    }

    public static void showAd(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 200, 0));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (delegate != null) {
                    delegate.didHideAd();
                }
            }
        });
        dialog.show();
        if (delegate != null) {
            delegate.didShowAd();
        }
    }

    public static void onDestroy() {
    }
}
