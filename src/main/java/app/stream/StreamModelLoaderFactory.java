/*
 * Glide factory that returns a new StreamModelLoader on each build; the loader holds no state.
 */
package app.stream;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class StreamModelLoaderFactory implements ModelLoaderFactory<StreamSource, InputStream> {
    @Override
    public ModelLoader<StreamSource, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new StreamModelLoader();
    }

    @Override
    public void teardown() {
        // nothing to release
    }
}
