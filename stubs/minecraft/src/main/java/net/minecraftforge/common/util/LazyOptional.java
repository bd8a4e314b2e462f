// Stand-in for Forge's net.minecraftforge.common.util.LazyOptional (a lazily resolved, possibly absent value).
package net.minecraftforge.common.util;

import java.util.function.Supplier;

/**
 * Only of, empty and orElse exist here; Forge's LazyOptional also offers isPresent, ifPresent, map
 * and invalidate.
 */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public T orElse(T other) {
        if (supplier == null) return other;
        if (value == null) value = supplier.get();
        return value != null ? value : other;
    }
}
