/*
 * Builds a dynamic proxy for any listener interface that appends each call's name and argument
 * text to calls and its raw arguments to args, at the same index. Every access locks on calls,
 * since callbacks may arrive from other threads.
 */
package com.mf.mpos;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A listener of any interface that writes down each call as "name[args]". */
public final class Recorder {
    public final List<String> calls = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();

    public <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            synchronized (calls) {
                calls.add(m.getName() + (a == null ? "" : Arrays.deepToString(a)));
                args.add(a);
            }
            // Returning false stops methods with a primitive boolean result from unboxing null.
            return m.getReturnType() == boolean.class ? false : null;
        }));
    }

    /** The arguments of the last call named name. */
    public Object[] last(String name) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).startsWith(name + "[") || calls.get(i).equals(name)) {
                    return args.get(i);
                }
            }
        }
        throw new AssertionError(name + " not called; calls: " + calls);
    }

    public boolean called(String name) {
        synchronized (calls) {
            return calls.stream().anyMatch(c -> c.equals(name) || c.startsWith(name + "["));
        }
    }
}
