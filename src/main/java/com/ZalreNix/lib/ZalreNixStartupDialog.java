/*
 * Full-screen dialog that shows the activity's startup image over a chosen background color. The
 * color and the stretch flag come from the constructor and are applied in onCreate. There an
 * ImageView filling the whole layout gets its resource id from ZalreNixActivity.getStartupImgId.
 */
package com.ZalreNix.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ZalreNixStartupDialog extends Dialog {
    protected int mBgColor;
    protected boolean mStretch;

    public ZalreNixStartupDialog(final Context context, final int bgColor, final boolean stretch) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mBgColor = bgColor;
        mStretch = stretch;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bgColor is an ARGB int, so its alpha decides how much of the activity shows through.
        getWindow().setBackgroundDrawable(new ColorDrawable(mBgColor));
        final LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        final ImageView startUpImage = new ImageView(ZalreNixActivity.getInstance());
        // Stretch uses FIT_XY, which can distort the image; without it the ImageView keeps its
        // default FIT_CENTER scaling, which preserves the aspect ratio.
        if (mStretch) startUpImage.setScaleType(ImageView.ScaleType.FIT_XY);
        startUpImage.setImageResource(ZalreNixActivity.getInstance().getStartupImgId());
        layout.addView(startUpImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        setContentView(layout, params);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
