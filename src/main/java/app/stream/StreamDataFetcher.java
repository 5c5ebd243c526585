/*
 * Glide fetcher that opens a StreamSource, passes the stream to Glide, and closes it again in
 * cleanup.
 */
package app.stream;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

public class StreamDataFetcher implements DataFetcher<InputStream> {
    public final StreamSource source;
    public InputStream stream;

    public StreamDataFetcher(StreamSource source) {
        this.source = source;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        try {
            // The stream is kept so cleanup can close it. Only IOException is reported as a load
            // failure; other exceptions propagate to Glide.
            stream = source.open();
            callback.onDataReady(stream);
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Close errors are ignored and the field is cleared, so a second cleanup does nothing.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
            stream = null;
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // Glide's disk cache strategies consult this value when deciding what to store.
        return DataSource.REMOTE;
    }
}
