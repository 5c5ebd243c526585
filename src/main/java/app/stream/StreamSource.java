/*
 * A source Glide can read bytes from, with a path used as its cache key.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {

    InputStream open() throws IOException;

    String getPath();

}
