/*
 * Provides the String value encoder: encode passes the string straight to the context's add, and
 * callers can reach the one shared instance only through the static a(), since the constructor is
 * private.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Stateless singleton for String values; the context does the writing.
 */
final class b_2 implements ValueEncoder<String> {

    private static final b_2 a = new b_2();

    private b_2() {

    }

    public static ValueEncoder<String> a() {
        return a;
    }

    @Override
    public void encode(String str, ValueEncoderContext jsonValueEncoderContext) throws IOException {
        jsonValueEncoderContext.add(str);
    }
}
