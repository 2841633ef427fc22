// Stand-in for the host (Minecraft/Fabric), not the host: a fixed- or growable list that never holds null.
package net.minecraft.core;

import java.util.*;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E dflt;

    protected NonNullList(List<E> list, E dflt) { this.list = list; this.dflt = dflt; }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }
    public static <E> NonNullList<E> withSize(int size, E dflt) {
        Objects.requireNonNull(dflt);
        @SuppressWarnings("unchecked") List<E> l = (List<E>) Arrays.asList(Collections.nCopies(size, dflt).toArray());
        return new NonNullList<>(l, dflt);
    }
    @SafeVarargs public static <E> NonNullList<E> of(E dflt, E... es) { return new NonNullList<>(Arrays.asList(es), dflt); }

    @Override public E get(int i) { return list.get(i); }
    @Override public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }
    @Override public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }
    @Override public E remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }
    @Override public void clear() { if (dflt == null) list.clear(); else Collections.fill(list, dflt); }
}
