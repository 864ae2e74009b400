/*
 * Turns off Glide's reading of module declarations from the app manifest.
 */
package cn.elbefen.core.Glide;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
