/* Stand-in for the Vungle SDK's BannerView: a plain coloured strip with the word "Ad". */
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setTextColor(Color.BLACK);
    }
}
