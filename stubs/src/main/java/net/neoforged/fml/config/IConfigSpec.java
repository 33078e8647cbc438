// Stand-in for FML's config spec interface.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Reads the file into the spec, writing it with defaults (and corrected values) when needed. */
    void load(Path file);
}
