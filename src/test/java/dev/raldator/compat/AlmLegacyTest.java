package dev.raldator.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** Legacy ALM's spins are fresh and roll traits; the client's apply message starts the reels. */
class AlmLegacyTest {
    @TempDir
    Path dir;

    @Test
    void spinsRollTraitsOnApply() throws Exception {
        Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("jujutsualm-common.toml"), "six_eyes_chance = 100.0\n");
        Host host = Host.start("--world", dir.resolve("world").toString(), "--alm", "legacy");
        host.run("join Steve 4");
        host.run("cmd Steve /jjt multitrait off");
        host.run("spin");
        Matcher id = Pattern.compile("PlayerCurseTechnique=(\\d+)").matcher(host.run("show Steve"));
        assertTrue(id.find());
        host.run("ctapply " + id.group(1) + " sixeyes");
        String out = host.run("wait 10");
        assertTrue(out.matches("(?s).*Traits received: §a[A-Z].*"), out);
        assertTrue(out.contains("§bSIX EYES AWAKENED"), out);

        // A guaranteed spin draws the only legendary technique; an apply that does not match the spin is ignored.
        host.run("guaranteed Legendary");
        host.run("ctapply 7");
        assertFalse(host.run("wait 8").contains("CURSED TECHNIQUE OBTAINED"));
        host.run("ctapply 7 sixeyes");
        out = host.run("wait 8");
        assertTrue(out.contains("You have awakened: §bLimitless") && out.contains("§7Rarity: §eLegendary"), out);
        host.run("stop");
    }
}
