/*
 * Gives every subclass screen the one shared ImageLoader and configures it with the default
 * settings when the first such screen is created, so later screens reuse that setup.
 */
package com.ixtatro.learning.institute;

import android.app.Activity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the list screens: gives them the app's one Universal Image Loader, set up on first use.
 */
public abstract class AbsListViewBaseActivity1 extends Activity {
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked so that only the first screen to be created configures the shared loader; the
        // application context is used, so no single screen is held by it.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }
}
