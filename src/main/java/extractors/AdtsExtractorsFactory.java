/*
 * Gives media3 exactly one extractor, a new ADTS extractor created on every call, so only that
 * stream format is tried.
 */
package extractors;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.ts.AdtsExtractor;

public final class AdtsExtractorsFactory implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        return new Extractor[] {new AdtsExtractor()};
    }
}
