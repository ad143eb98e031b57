/*
 * Installs this variant's configuration as the shared config before the base onCreate runs, so
 * anything that reads the config during base setup sees these settings.
 */
package com.draberel.amazongallery.impressionismhd;

import android.os.Bundle;

import com.draberel.basegallery.DatabaseViewActivity;
import com.draberel.basegallery.config;

public class MainActivity extends DatabaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inits global configuration object
        config.setSharedConfig(new AmazonGalleryConfig());

        // open first view controller
        super.onCreate(savedInstanceState);
    }
}
