/*
 * Keeps a generic type available at runtime by reading the type argument that an anonymous
 * subclass declares on TType; getTType returns that type.
 */
package com.galtafen.http.httprequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic result type: create it as an anonymous subclass, e.g.
 * {@code new TType<HttpResult<UserBean>>(){}}.
 */
public abstract class TType<T> {

    private final Type mType;

    protected TType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            // For new TType<List<String>>(){} this is the ParameterizedType List<String>, not just
            // List.
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            // A subclass that names no type argument gets raw objects.
            mType = Object.class;
        }
    }

    public Type getTType() {
        return mType;
    }
}
