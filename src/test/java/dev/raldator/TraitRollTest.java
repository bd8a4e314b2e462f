/*
 * Each test opens a world without ALM in which Steve sets, through the editor, Perfect Body's roll
 * chance to 100 and the other traits' to 0. Tests then start rolls by changing the technique
 * variable, using the changer or dying and respawning. They check that Perfect Body arrives once,
 * either after the client confirms within seconds or, with no client reply, after the server's
 * longer wait. Rolls still pending across a logout or a death must finish as well.
 */
package dev.raldator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** A new technique rolls traits without ALM; the client plays the reels and confirms. */
class TraitRollTest {
    /**
     * Matched as a substring, so the same text also matches inside the colored chat line.
     */
    private static final String RECEIVED = "Traits received: §aPerfect Body";

    @TempDir
    Path dir;

    /**
     * Steve (op 4, the client) sets Perfect Body's roll chance to 100 and the other built-in traits' to 0 in the
     * editor (rows 18 apart), and multitrait off, so every roll gives Perfect Body alone.
     */
    private Host start() throws Exception {
        // --alm none runs the roll without ALM.
        Host host = Host.start("--world", dir.resolve("world").toString(), "--alm", "none");
        host.run("join Steve 4");
        host.run("cmd Steve /jjt edit");
        // Nine rows, each at y = 44 + 18 x row. Row 0 is Perfect Body.
        for (int row = 0; row < 9; row++) {
            host.run("click 70 " + (44 + 18 * row));
            // Focuses the value field. Ten backspaces clear its old text before the new value is
            // typed, and key 257 commits it.
            host.run("click 215 100");
            for (int i = 0; i < 10; i++) host.run("key 259");
            host.run("type " + (row == 0 ? 100 : 0));
            host.run("key 257");
        }
        // Clicks the save button, which must confirm the values were saved.
        assertTrue(host.run("click 429 252").contains("values saved"));
        host.run("cmd Steve /jjt multitrait off");
        return host;
    }

    /**
     * Counts only trait flags set to 1b, so cleared flags (0b) are not counted.
     */
    private static int traits(String show) {
        int n = 0;
        for (Matcher m = Pattern.compile("jt_trait_\\w+:1b").matcher(show); m.find(); ) n++;
        return n;
    }

    @Test
    void newTechniqueRollsWithReelsAndConfirmation() throws Exception {
        Host host = start();
        // Changing PlayerCurseTechnique is what starts the roll.
        host.run("vars Steve PlayerCurseTechnique 40");
        host.run("tick 1");
        // One reel of 5.6 s on the HUD, then the client's Done: far sooner than the 2400-tick fallback.
        assertTrue(host.run("wait 6.5").contains(RECEIVED));
        String show = host.run("show Steve");
        assertTrue(show.contains("raldator:perfect_body") && show.contains("jt_trait_perfect_body:1b"));
        assertEquals(1, traits(show));
    }

    @Test
    void withoutClientTheRollAppliesAfterTheLongerWait() throws Exception {
        Host host = start();
        host.run("join Alex");
        host.run("tick 1");
        // Alex is not the client, so nothing reaches his chat during 2400 ticks, and the roll
        // arrives within the next 200.
        assertFalse(host.run("tick 2400").contains("[chat Alex]"));
        assertTrue(host.run("tick 200").contains("[chat Alex] §d" + RECEIVED));
    }

    @Test
    void techniqueChangesChangerAndRespawnRollOnce() throws Exception {
        Host host = start();
        host.run("tick 2600");
        host.run("vars Steve PlayerCurseTechnique 40");
        host.run("tick 1");
        assertTrue(host.run("show Steve").contains("jt_roll_pending:1b"));
        assertTrue(host.run("tick 2600").contains(RECEIVED));
        // Setting the same technique again starts no new roll, so the pending flag stays 0b.
        host.run("vars Steve PlayerCurseTechnique 40");
        host.run("tick 1");
        assertTrue(host.run("show Steve").contains("jt_roll_pending:0b"));

        // The changer clears every trait at once, and the new roll is pending one tick later.
        host.run("changer Steve");
        assertEquals(0, traits(host.run("show Steve")));
        host.run("tick 1");
        assertTrue(host.run("show Steve").contains("jt_roll_pending:1b"));
        assertTrue(host.run("tick 2600").contains(RECEIVED));

        host.run("hurt Steve none 1000");
        host.run("vars Steve PlayerFlag_A true");
        host.run("respawn Steve");
        String rolls = host.run("tick 2600") + host.run("tick 2600");
        // indexOf equals lastIndexOf also when the text is absent (both -1), so the next line
        // checks that it appeared.
        assertEquals(rolls.indexOf(RECEIVED), rolls.lastIndexOf(RECEIVED));
        assertTrue(rolls.contains(RECEIVED));
    }

    @Test
    void pendingRollResumesAfterLogoutAndDeath() throws Exception {
        Host host = start();
        host.run("vars Steve PlayerCurseTechnique 40");
        host.run("tick 1");
        // Steve leaves 2 seconds into the reel, and the roll must finish after he rejoins.
        host.run("wait 2");
        host.run("leave Steve");
        host.run("join Steve");
        assertTrue(host.run("wait 6.5").contains(RECEIVED));

        // A different technique starts a fresh roll, which is then interrupted by death and a
        // respawn.
        host.run("vars Steve PlayerCurseTechnique 8");
        host.run("tick 1");
        host.run("wait 2");
        host.run("hurt Steve none 1000");
        host.run("respawn Steve");
        assertTrue(host.run("wait 6.5").contains(RECEIVED));
    }
}
