package dev.raldator.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** Modern ALM's spin rolls this mod's traits with the technique (ALM's spin traits from the world's serverconfig). */
class AlmModernTest {
    @TempDir
    Path dir;

    private Host start(double sixEyes) throws Exception {
        Path config = Files.createDirectories(dir.resolve("world/serverconfig"));
        Files.writeString(config.resolve("jujutsualm-spin.json"), "{\"sixEyesChance\":" + sixEyes + ",\"traits\":["
                + "{\"name\":\"Heavenly Restriction\",\"chance\":100,\"items\":[\"minecraft:golden_apple\"],\"advancements\":[]},"
                + "{\"name\":\"Owned Only\",\"chance\":100,\"items\":[],\"advancements\":[\"raldator:perfect_body\"]},"
                + "{\"name\":\"Mixed\",\"chance\":100,\"items\":[],\"advancements\":[\"raldator:star_sight\",\"minecraft:none\"]}]}");
        Host host = Host.start("--world", dir.resolve("world").toString(), "--alm", "modern");
        host.run("join Steve 4");
        host.run("cmd Steve /jjt multitrait off");
        return host;
    }

    @Test
    void spinRollsTraitsAfterTheReveal() throws Exception {
        Host host = start(100);
        host.run("spin");
        // ALM never completes this mod's advancements: Star Sight stays off until the roll.
        assertTrue(host.run("show Steve").contains("jt_trait_star_sight:0b"));
        String out = host.run("wait 13");
        // The traits' chances are below 0, so they take ALM's six-eyes chance (100): one trait, the limit.
        assertTrue(out.matches("(?s).*Traits received: §aHeavenly Restriction, Mixed, [A-Z].*"), out);
        assertTrue(out.contains("§bSIX EYES AWAKENED"), out);
        assertFalse(out.contains("Owned Only"), out);
        // ALM's own chat result is held for the reels and never shown.
        assertFalse(out.contains("[client chat Steve]"), out);
        host.run("stop");
    }

    @Test
    void noTraitsWhenTheFallbackChanceIsZero() throws Exception {
        Host host = start(0);
        host.run("spin");
        String out = host.run("wait 5");
        assertTrue(out.contains("Traits received: §aHeavenly Restriction, Mixed\n"), out);
        assertFalse(out.contains("SIX EYES"), out);
        host.run("stop");
    }
}
