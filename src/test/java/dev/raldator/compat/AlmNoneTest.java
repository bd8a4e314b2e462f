/*
 * Starts and stops a world with ALM absent while capturing stdout. It then checks the logged list
 * of applied mixins: the technique changer mixin must still apply, and no name containing Alm or
 * CTSpinScreen may appear.
 */
package dev.raldator.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** Without ALM no ALM mixin applies (TraitsMixinPlugin and AlmHooks). */
class AlmNoneTest {
    @TempDir
    Path dir;

    @Test
    void noAlmMixinApplies() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Host.start("--world", dir.resolve("world").toString(), "--alm", "none").run("stop");
        } finally {
            System.setOut(out);
        }
        // If no line matches, applied is "" and the first assertion fails.
        String applied = buf.toString().lines().filter(l -> l.startsWith("[start] mixins applied")).findFirst().orElse("");
        assertTrue(applied.contains("TechniqueChangerMixin"), applied);
        assertFalse(applied.contains("Alm") || applied.contains("CTSpinScreen"), applied);
    }
}
