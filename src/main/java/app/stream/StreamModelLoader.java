/*
 * Glide model loader that turns any StreamSource into a StreamDataFetcher, keyed by the source's
 * path.
 */
package app.stream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class StreamModelLoader implements ModelLoader<StreamSource, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(StreamSource model, int width, int height, Options options) {
        // Two sources with equal paths share one cache key. Width, height and options are not
        // used.
        return new LoadData<>(new ObjectKey(model.getPath()), new StreamDataFetcher(model));
    }

    @Override
    public boolean handles(StreamSource streamSource) {
        return true;
    }
}
