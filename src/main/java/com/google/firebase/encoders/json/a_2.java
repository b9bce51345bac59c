package com.google.firebase.encoders.json;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Stateless singleton; the fallback encoder of JsonDataEncoderBuilder: an object with no registered
 * encoder is an error.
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
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
