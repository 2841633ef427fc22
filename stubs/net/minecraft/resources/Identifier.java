// Stand-in for the host (Minecraft/Fabric), not the host: a namespaced id "ns:path".
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public final class Identifier implements Comparable<Identifier> {
    public static final Codec<Identifier> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);
    private final String namespace, path;

    private Identifier(String ns, String p) {
        // Throws IllegalArgumentException, which tryParse catches, while Minecraft throws its own
        // identifier exception type.
        if (!valid(ns, "[a-z0-9_.-]*") || !valid(p, "[a-z0-9_./-]*")) throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + ns + ":" + p);
        namespace = ns; path = p;
    }
    private static boolean valid(String s, String re) { return s.matches(re); }

    public static Identifier fromNamespaceAndPath(String ns, String p) { return new Identifier(ns, p); }
    public static Identifier withDefaultNamespace(String p) { return new Identifier("minecraft", p); }
    public static Identifier parse(String s) {
        int i = s.indexOf(':');
        return i < 0 ? withDefaultNamespace(s) : new Identifier(i == 0 ? "minecraft" : s.substring(0, i), s.substring(i + 1));
    }
    public static Identifier tryParse(String s) {
        try { return parse(s); } catch (IllegalArgumentException e) { return null; }
    }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public Identifier withPath(String p) { return new Identifier(namespace, p); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof Identifier i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(Identifier o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
