// Stand-in for Minecraft 1.21.1: small shared helpers.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;

public final class Util {
    private Util() {}

    public static <T, R> Function<T, R> memoize(Function<T, R> f) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return t -> cache.computeIfAbsent(t, f);
    }

    /**
     * Common pool, not Minecraft's own worker pool.
     */
    public static Executor backgroundExecutor() { return ForkJoinPool.commonPool(); }
}
