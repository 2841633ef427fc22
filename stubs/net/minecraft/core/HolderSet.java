// Stand-in for the host (Minecraft/Fabric), not the host: a list of holders (a tag's members).
package net.minecraft.core;

import net.minecraft.tags.TagKey;
import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();
    default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {}
}
