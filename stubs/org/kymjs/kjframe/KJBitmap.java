/*
 * Stand-in for KJFrameForAndroid's org.kymjs.kjframe.KJBitmap (image loader used through the
 * app's utils.KJFUtil). display() hands the work on to Glide 3.7, which the app already uses.
 */
package org.kymjs.kjframe;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class KJBitmap {

    /** Loads the image at url into imageView. */
    public void display(ImageView imageView, String url) {
        // The application context keeps Glide off its support-library activity checks.
        Glide.with(imageView.getContext().getApplicationContext()).load(url).into(imageView);
    }
}
