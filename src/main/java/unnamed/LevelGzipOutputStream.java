/*
 * GZIP output stream whose constructors set the compression level on the inherited Deflater right
 * after the superclass creates it.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class LevelGzipOutputStream extends GZIPOutputStream {

	public LevelGzipOutputStream(OutputStream out, int level) throws IOException {
        super(out);
        def.setLevel(level);
    }

    public LevelGzipOutputStream(OutputStream out, int size, int level) throws IOException {
        super(out, size);
        def.setLevel(level);
    }
}
