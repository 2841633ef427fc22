// Stand-in for the host (Minecraft/Fabric), not the host: a list of holders (a tag's members).
package net.minecraft.core;

import net.minecraft.tags.TagKey;
import java.util.*;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();
    default Stream<Holder<T>> stream() { return contents().stream(); }
    default int size() { return contents().size(); }
    default Holder<T> get(int i) { return contents().get(i); }
    default boolean contains(Holder<T> h) { return contents().stream().anyMatch(x -> x.is(h)); }
    default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SafeVarargs static <T> HolderSet<T> direct(Holder<T>... hs) { List<Holder<T>> l = List.of(hs); return () -> l; }
    static <T> HolderSet<T> direct(List<? extends Holder<T>> hs) { List<Holder<T>> l = List.copyOf(hs); return () -> l; }

    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {}
}
