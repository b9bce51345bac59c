/*
 * Gives media3 exactly one extractor, a new AC-4 extractor on each call, so only that format is
 * tried.
 */
package extractors;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.ts.Ac4Extractor;

public final class Ac4ExtractorsFactory implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        return new Extractor[] {new Ac4Extractor()};
    }
}
