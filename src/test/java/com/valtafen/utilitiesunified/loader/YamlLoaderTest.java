/*
 * Checks that YamlLoader.getYaml throws IOException both for a path with no file and for a YAML
 * file whose only top-level key is other.
 */
package com.valtafen.utilitiesunified.loader;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.test.util.ReflectionTestUtils;

class YamlLoaderTest {

    private static void load(Path file) throws IOException {
        YamlLoader loader = new YamlLoader();
        // Tests set fileConfig by reflection because the loader is built with new, outside Spring,
        // so no property injection happens.
        ReflectionTestUtils.setField(loader, "fileConfig", file.toString());
        loader.getYaml();
    }

    @Test
    void refusesAMissingFileAndAFileWithoutUtilities(@TempDir Path dir) throws IOException {
        assertThrows(IOException.class, () -> load(dir.resolve("missing.yml")));
        Path other = Files.writeString(dir.resolve("other.yml"), "other:\n  key: value\n");
        assertThrows(IOException.class, () -> load(other));
    }
}
