/*
 * Supplies Media3 with a single FLAC extractor for every media source, whatever its URI or
 * response headers.
 */
package app.flac;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.flac.FlacExtractor;

import java.util.List;
import java.util.Map;

public final class FlacExtractorFactory implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        // Builds a new extractor on each call.
        return new Extractor[] {new FlacExtractor()};
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        // Falls back to the interface default, which ignores both arguments and returns the
        // no-argument result.
        return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
    }

}
