/*
 * Builds a ParameterizedType by hand from a raw class and its type arguments, so Gson can
 * deserialize into a generic type chosen at runtime. The null owner marks the type as not nested
 * in another class.
 */
package com.telnetor.photographer.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A top-level generic type such as ResponseEntity<T> for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
