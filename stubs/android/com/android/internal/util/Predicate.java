// Stand-in for the framework interface com.android.internal.util.Predicate, which Fresco 1.0.1 needs and
// Android 15 no longer has.
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
