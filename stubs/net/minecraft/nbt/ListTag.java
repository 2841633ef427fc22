// Stand-in for the host (Minecraft/Fabric), not the host: an NBT list.
package net.minecraft.nbt;

import java.util.*;

/**
 * Printing uses AbstractList's toString, not the game's SNBT form.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public ListTag copy() { ListTag l = new ListTag(); list.forEach(t -> l.add(t.copy())); return l; }
    @Override public Optional<ListTag> asList() { return Optional.of(this); }
}
