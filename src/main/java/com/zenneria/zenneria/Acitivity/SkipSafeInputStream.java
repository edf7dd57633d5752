/*
 * Wraps a stream so that skip keeps going until byteCount bytes are skipped or the stream ends,
 * instead of stopping at a single short underlying skip.
 */
package com.zenneria.zenneria.Acitivity;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipSafeInputStream extends FilterInputStream {
    public SkipSafeInputStream(InputStream stream) {
        super(stream);
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        long step;
        long skipped = 0L;

        do {
            if (skipped >= byteCount) {
                break;
            }
            // Example: for byteCount 10, suppose the wrapped skip returns 4 and then 0. One byte
            // is then read to move on, skipped becomes 5, and the next pass asks for the remaining
            // 5.
            long actual = this.in.skip(byteCount - skipped);
            if (actual == 0L) {
                // skip() made no progress: read one byte to check for end of stream
                if (read() < 0) {
                    // At the end of the stream, the partial count is returned instead of looping
                    // forever.
                    return skipped;
                }
                step = 1L;
            } else {
                step = actual;
            }
            skipped += step;
        } while (true);
        return skipped;
    }
}
