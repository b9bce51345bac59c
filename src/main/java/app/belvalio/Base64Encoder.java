package app.belvalio;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a string's UTF-8 bytes, without line breaks (SIPREC session and participant ids).
 */
public final class Base64Encoder {
    public static String encode(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
