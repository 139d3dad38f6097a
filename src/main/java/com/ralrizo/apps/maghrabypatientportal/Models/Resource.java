/*
 * An immutable result wrapper that can be built only through the two factories.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

/**
 * Result of one request as posted to LiveData. A non-null message means the request failed.
 */
public class Resource<T> {

    public final T data;
    public final String message;

    private Resource(T data, String message) {
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(data, null);
    }

    /**
     * The message comes first, and data may still be passed, so an error can carry partial or
     * earlier data.
     */
    public static <T> Resource<T> error(String msg, T data) {
        return new Resource<>(data, msg);
    }
}
