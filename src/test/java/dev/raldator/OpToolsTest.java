package dev.raldator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** The operator tools: /jjt edit, /jjt player, /jjt multitrait and /jjt lootgeneration, screens included. */
class OpToolsTest {
    @TempDir
    Path dir;

    private Host start() throws Exception {
        return Host.start("--world", dir.resolve("world").toString());
    }

    /** A typed value past its range is saved clamped, kept across a restart and used in play. */
    @Test
    void editorSavesClampedValue() throws Exception {
        Host host = start();
        host.run("join Steve 2");
        host.run("cmd Steve /jjt edit");
        host.run("click 217 122");
        host.run("repeat 5 key 259");
        host.run("type 20");
        host.run("key 257");
        assertTrue(host.run("click 428 251").contains("RaldaTor: values saved for this world."));
        host.run("stop");

        host = start();
        host.run("join Steve 2");
        host.run("give Steve raldator:item_perfect_body");
        host.run("use Steve");
        host.run("tick 2");
        assertTrue(host.run("show Steve").contains("jt_ce_mult:10.0d"));
    }

    /** An offline player (read from disk after a restart) gets a pending trait at the next login; online at once. */
    @Test
    void playerListGrantsOnlineAndOffline() throws Exception {
        Host host = start();
        host.run("join Steve 2");
        host.run("join Alex");
        host.run("stop");

        host = start();
        host.run("join Steve 2");
        host.run("cmd Steve /jjt player");
        host.run("click 70 76");
        host.run("click 250 65");
        host.run("click 70 62");
        host.run("click 250 78");
        host.run("tick 2");
        assertTrue(host.run("show Steve").contains("jt_trait_blessed:1b"));
        host.run("click 250 78");
        host.run("tick 2");
        assertFalse(host.run("show Steve").contains("jt_trait_blessed:1b"));
        host.run("stop");

        host = start();
        host.run("join Alex");
        host.run("tick 2");
        String alex = host.run("show Alex");
        assertTrue(alex.contains("jt_trait_perfect_body:1b") && !alex.contains("jt_trait_blessed"));
    }

    /** Each form of /jjt multitrait reports as it sets, and a limit past the trait count is refused. */
    @Test
    void multitraitForms() throws Exception {
        Host host = start();
        host.run("join Steve 2");
        assertTrue(host.run("cmd Steve /jjt multitrait off").contains("multitrait OFF (at most one trait per roll)"));
        assertTrue(host.run("cmd Steve /jjt multitrait").contains("multitrait OFF"));
        assertTrue(host.run("cmd Steve /jjt multitrait on 3").contains("at most 3 traits per roll"));
        assertTrue(host.run("cmd Steve /jjt multitrait on 99").contains("Integer must not be more than 54"));
        assertTrue(host.run("cmd Steve /jjt multitrait").contains("limit 3"));
        assertTrue(host.run("cmd Steve /jjt multitrait all").contains("multitrait ON (all successful traits)"));
        assertTrue(host.run("cmd Steve /jjt multitrait").contains("multitrait ON, all"));
    }

    /** Trait items come only from chest tables and the Stevenson Screen, only while generation is on. */
    @Test
    void lootGeneration() throws Exception {
        Host host = start();
        host.run("join Steve 2");
        assertTrue(host.run("cmd Steve /jjt lootgeneration").contains("is on"));
        // One roll in 250 adds a trait item: 10000 rolls all miss at e^-40.
        assertTrue(host.run("loot minecraft:chests/simple_dungeon 10000").contains("raldator:item_"));
        assertTrue(host.run("loot jujutsucraft:entities/stevenson_screen 10000").contains("raldator:item_"));
        assertFalse(host.run("loot minecraft:entities/zombie 3000").contains("raldator:"));
        host.run("cmd Steve /jjt lootgeneration off");
        host.run("stop");

        host = start();
        host.run("join Steve 2");
        assertTrue(host.run("cmd Steve /jjt lootgeneration").contains("off"));
        assertFalse(host.run("loot minecraft:chests/simple_dungeon 3000").contains("raldator:"));
    }
}
