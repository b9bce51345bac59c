package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Stateless singleton for Boolean values; it only forwards to the context, so one shared instance
 * serves every call.
 */
final class c_2 implements ValueEncoder<Boolean> {

    private static final c_2 a = new c_2();

    private c_2() {

    }

    public static ValueEncoder<Boolean> a() {
        return a;
    }

    @Override
    public void encode(Boolean bool, ValueEncoderContext jsonValueEncoderContext) throws IOException {
        jsonValueEncoderContext.add(bool);
    }
}
