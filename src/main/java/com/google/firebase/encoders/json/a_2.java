package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Stateless singleton; encoding any object is delegated to JsonDataEncoderBuilder, so this class
 * holds no encoding rules itself.
 */
final class a_2 implements ObjectEncoder<Object> {

    private static final a_2 a = new a_2();

    private a_2() {

    }

    public static ObjectEncoder<Object> a() {
        return a;
    }

    @Override
    public void encode(Object obj, ObjectEncoderContext jsonObjectEncoderContext) throws IOException {
        JsonDataEncoderBuilder.access$000(obj, jsonObjectEncoderContext);
    }
}
