package com.atlassian.upm.api.util;

import java.util.Collections;
import java.util.Iterator;

/** Stand-in for the licence manager's Option: a value or none, iterable over the value. */
public final class Option<T> implements Iterable<T> {
    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> some(T value) {
        return new Option<T>(value);
    }

    public static <T> Option<T> none() {
        return new Option<T>(null);
    }

    public boolean isDefined() {
        return value != null;
    }

    /**
     * Gives null when empty, where the library's Option throws instead.
     */
    public T get() {
        return value;
    }

    @Override
    public Iterator<T> iterator() {
        return isDefined() ? Collections.singleton(value).iterator() : Collections.<T>emptyIterator();
    }
}
