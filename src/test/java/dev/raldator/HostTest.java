/*
 * Starts a world, checks that a non-op cannot use /jjt multitrait while an op can set it, and
 * restarts the same world to confirm the limit was kept. It then renders the /jjt edit screen to a
 * PNG and checks that removing an unknown player prints no exception.
 */
package dev.raldator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** The start: the mods load in the host, commands check permissions, and world data survives a restart. */
class HostTest {
    @TempDir
    Path dir;

    @Test
    void multitraitSurvivesRestartAndEditorDraws() throws Exception {
        String world = dir.resolve("world").toString();
        Host host = Host.start("--world", world);
        host.run("join Steve 4");
        host.run("join Alex");
        // Alex joined without an op level, so the command is refused.
        assertTrue(host.run("cmd Alex /jjt multitrait").contains("[chat Alex] Incorrect argument"));
        assertTrue(host.run("cmd Steve /jjt multitrait on 2").contains("multitrait ON (at most 2 traits per roll)"));
        host.run("tick 40");
        host.run("stop");

        // The same world path, so the saved multitrait setting must be read back.
        host = Host.start("--world", world);
        host.run("join Steve 4");
        assertTrue(host.run("cmd Steve /jjt multitrait").contains("limit 2"));
        host.run("cmd Steve /jjt edit");
        File png = dir.resolve("edit.png").toFile();
        host.run("screen " + png);
        // Requires more than 1000 bytes, not just a written file.
        assertTrue(png.length() > 0 && Files.size(png.toPath()) > 1000);
        // Nobody never joined.
        assertFalse(host.run("leave Nobody").contains("Exception"));
    }
}
