package se.drarezo.pager.video;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Pulls Multipart JPEG content from an InputStream
 * The callback will receive bytes of JPEG content
 */
public class MultipartStreamReader {

    public interface ICallback {
        void onPart(byte[] jpegContent, int offset, int length);
    }

    private final InputStream input;
    /**
     * Chunk size for a single read. One part may span many chunks, and one chunk may hold several
     * parts.
     */
    private byte[] buffer = new byte[8192];

    // scanner for the section currently being read;
    // it starts by skipping the headers of the first part
    private SequenceScanner scanner;
    private final Charset asciiCharset = Charset.forName("ASCII");

    public MultipartStreamReader(InputStream inputStream, String contentType, ICallback callback) throws Exception {
        input = inputStream;

        String boundary = extractBoundary(contentType);
        // Example: boundary "frame" gives the terminator "\r\n--frame". The CRLF before the dashes
        // ends the part and is not kept in the JPEG bytes.
        final String postBoundary = "\r\n--" + boundary;

        // Once we receive a postBoundary we have a complete part (i.e. JPEG)
        ByteArrayOutputStream partStream = new ByteArrayOutputStream();
        // A blank line ends each part's headers. Nothing before it is collected.
        SequenceScanner headerSearch = new SequenceScanner("\r\n\r\n", asciiCharset);
        SequenceScanner contentSearch = new SequenceScanner(postBoundary, asciiCharset, partStream, (index) -> {
            // Boundary found: the collected part is complete
            byte[] bytes = partStream.toByteArray();
            callback.onPart(bytes, 0, bytes.length);
            // Emptied so the same stream collects the next part.
            partStream.reset();
            scanner = headerSearch; // next, skip the headers of the following part
        });

        headerSearch.setCallback((index) -> {
            // Header is found! Read content (JPEG proper)
            scanner = contentSearch;
        });

        // Start by skipping the headers of the first part
        scanner = headerSearch;
    }

    /**
     * Takes everything after "boundary=" to the end of the header, and trims the first and last
     * character when it starts with a quote. A null content type throws NullPointerException.
     */
    private String extractBoundary(String contentType) throws Exception {
        String key = "boundary=";
        int boundaryIndex = contentType.indexOf(key);
        if (boundaryIndex == -1) {
            throw new Exception("Boundary not found in Content-Type header");
        }
        String boundary = contentType.substring(boundaryIndex + key.length());
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length()-1);
        }
        return boundary;
    }

    /**
     * Feeds one chunk through the scanners, which may switch mid-chunk. The end of the stream
     * throws instead of returning -1.
     */
    public int read() throws Exception {
        int bytesRead = input.read(buffer);
        if (bytesRead == -1) {
            throw new Exception("Stream ended");
        }

        int offset = 0;
        while (offset < bytesRead) {
            // scan must return an offset larger than the one passed in, or this loop never ends.
            offset = scanner.scan(buffer, offset, bytesRead);
        }

        return bytesRead;
    }
}
