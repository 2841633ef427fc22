// Stand-in for the host (Minecraft/Fabric), not the host: the loader's folders (config dir: ./config, or the system property valtaren.config).
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() {
        Path p = Path.of(System.getProperty("valtaren.config", "config"));
        try {
            return Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
