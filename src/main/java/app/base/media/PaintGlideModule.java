/*
 * Configures the app-wide Glide instance so that it can turn a StreamSource model into an
 * InputStream through StreamModelLoaderFactory. Image requests built with GlideApp can then load
 * such models like any other image source.
 */
package app.base.media;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import app.stream.StreamModelLoaderFactory;
import app.stream.StreamSource;

import java.io.InputStream;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp, GlideRequests and
 * GlideRequest in this package from it, and Glide.with then hands out GlideRequests.
 */
@GlideModule
public final class PaintGlideModule extends AppGlideModule {

    /**
     * append adds this loader after those already registered for the same model and data types, so
     * it is tried after them.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Picture previews are loaded from StreamSource models, such as FilePathStreamSource
        registry.append(StreamSource.class, InputStream.class, new StreamModelLoaderFactory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // No library declares a Glide module in its manifest
        return false;
    }
}
