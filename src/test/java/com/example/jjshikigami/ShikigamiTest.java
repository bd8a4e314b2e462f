/*
 * Drives a headless host through text commands and checks its text replies against the shikigami
 * trait's behaviour. Each test builds a fresh world through steve(), which gives Steve the
 * Shikigami User trait and cycles onto the slot. press() then fires the technique key as a full
 * press and release followed by ticks. The tests cover registration, summoning and dismissing,
 * cooldown, health scaling with grade and edited values, refusals, sparing the owner and party,
 * and the bond seed across death and reroll.
 */
package com.example.jjshikigami;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** The shikigami mod in the host: its start, the technique slot and the companion. */
class ShikigamiTest {
    /**
     * One id serves both to spawn the companion and to look it up with show, whose "No entity
     * named" reply means it is gone.
     */
    private static final String SHIKI = "jjshikigami:shikigami";

    /**
     * JUnit gives each test its own empty directory, so no world state carries over between tests.
     */
    @TempDir
    Path dir;

    /** Steve with Shikigami User and the shikigami slot selected (the cycle wraps after six presses). */
    private Host steve() throws Exception {
        Host host = Host.start("--world", dir.resolve("world").toString());
        host.run("join Steve 4");
        host.run("give Steve raldator:item_shikigami_user");
        // Using the trait item grants the trait; the 20 ticks let it take hold before the cycle
        // presses.
        host.run("use Steve");
        host.run("tick 20");
        // Six presses reach the wrap point, where ShikigamiCycleMixin puts the slot in place of
        // selection 0.
        host.run("repeat 6 technique Steve");
        return host;
    }

    private static String press(Host host) {
        String out = host.run("press Steve");
        // Without the release, ShikigamiKeyReleaseMixin never re-arms the slot and the next press
        // would not act.
        host.run("release Steve");
        host.run("tick 10");
        // Only the press's own output is returned, so messages sent during the press, such as the
        // cooldown actionbar, can be checked.
        return out;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // The assertion message shows the pattern and the whole reply, so a failed match explains
        // itself and callers can use group 1 directly.
        assertTrue(m.find(), regex + " in " + text);
        return m.group(1);
    }

    private static double health(Host host) {
        // Reads the current value from a "health X / Y" reply; maxHealth below reads Y from the
        // same line.
        return Double.parseDouble(find(host.run("show " + SHIKI), "health ([\\d.]+) /"));
    }

    private static double maxHealth(Host host) {
        return Double.parseDouble(find(host.run("show " + SHIKI), "health [\\d.]+ / ([\\d.]+)"));
    }

    @Test
    void startRegistersTypeAndHandlers() throws Exception {
        Host host = steve();
        assertTrue(host.run("spawn " + SHIKI).contains("(" + SHIKI + ")"));
        // Without an owner a companion goes at its first tick.
        host.run("tick");
        // A spawned companion has no owner, so a single tick removes it.
        assertTrue(host.run("show " + SHIKI).contains("No entity named"));
        press(host);
        assertFalse(host.run("show " + SHIKI).contains("No entity named"));
        // ShikigamiSkill's logout handler (an instance method) dismisses it.
        host.run("leave Steve");
        assertTrue(host.run("show " + SHIKI).contains("No entity named"));
    }

    @Test
    void summonAndDismissWithTheSlot() throws Exception {
        Host host = steve();
        assertTrue(host.run("show Steve").contains("PlayerSelectCurseTechniqueName=Summon Shikigami"));
        press(host);
        assertTrue(host.run("show " + SHIKI).contains("at (0.5, 0.0, 2.5) facing 0.0"));
        assertTrue(host.run("show Steve").contains("PlayerSelectCurseTechniqueName=Dismiss Shikigami"));
        press(host);
        assertTrue(host.run("show " + SHIKI).contains("No entity named"));
        assertTrue(host.run("show Steve").contains("PlayerSelectCurseTechniqueName=Summon Shikigami"));
        // A third press during the cooldown is refused with the remaining time instead of
        // summoning.
        assertTrue(press(host).contains("[actionbar Steve] Shikigami recovering: 150 seconds remaining."));
    }

    @Test
    void companionFollowsGradeEditedValuesAndFights() throws Exception {
        Host host = steve();
        press(host);
        host.run("hurt " + SHIKI + " none 20");
        double fraction = health(host) / maxHealth(host);
        assertEquals(85.0, maxHealth(host));
        // Level 35 is grade 3: health 300 cut to 85%. The fraction is kept (a REGEN ability may add 0.85%).
        host.run("vars Steve PlayerLevel 35");
        host.run("tick 2");
        // Grade 3 gives 300, cut to 85%: 300 × 0.85 = 255, up from the earlier 85.
        assertEquals(255.0, maxHealth(host));
        assertEquals(fraction, health(host) / maxHealth(host), 0.01);
        // The Shikigami page's base health multiplier, typed as 2 and saved.
        host.run("cmd Steve /jjt edit");
        host.run("tick 2");
        for (String v : new String[] {"click 70 188", "click 250 76", "click 216 166", "key 259", "type 2", "key 257"}) host.run(v);
        assertTrue(host.run("click 428 251").contains("values saved"));
        host.run("tick 2");
        // The multiplier of 2 doubles the grade value: 255 × 2 = 510, with the health fraction
        // kept again.
        assertEquals(510.0, maxHealth(host));
        assertEquals(fraction, health(host) / maxHealth(host), 0.01);
        host.run("spawn minecraft:zombie Zed");
        // Steve hits Zed for 1, and within 100 ticks the companion kills Zed.
        host.run("hurt Zed Steve 1");
        assertTrue(host.run("tick 100").contains("Zed died (mob, by entity.jjshikigami.shikigami)"));
    }

    @Test
    void refusalsAndTheSlotWithoutTheTrait() throws Exception {
        Host host = steve();
        host.run("vars Steve PlayerCursePower 10");
        // With only 10 cursed energy the summon is refused with a message and nothing spawns.
        assertTrue(press(host).contains("Not enough cursed energy to sustain a shikigami."));
        assertTrue(host.run("show " + SHIKI).contains("No entity named"));
        host.run("vars Steve PlayerCursePower 1000");
        press(host);
        // Clearing the trait's persistent key removes the trait; within 10 ticks the companion,
        // the slot selection and the bond tag are all gone.
        host.run("nbt Steve jt_trait_shikigami_user false");
        host.run("tick 10");
        assertTrue(host.run("show " + SHIKI).contains("No entity named"));
        String steve = host.run("show Steve");
        assertTrue(steve.contains("PlayerSelectCurseTechnique=0.0 PlayerSelectCurseTechniqueName=Attack"));
        assertFalse(steve.contains("jt_shikigami_bond"));
        // The cycle no longer offers the slot, and the key is jujutsucraft's again.
        host.run("repeat 6 technique Steve");
        assertTrue(host.run("show Steve").contains("PlayerSelectCurseTechnique=0.0"));
        host.run("press Steve");
        // The PRESS_Z flag shows the press reached jujutsucraft's own handler, because
        // ShikigamiSkill no longer takes it.
        assertTrue(host.run("show Steve").contains("PRESS_Z:1b"));
    }

    @Test
    void ownerAndPartyAreSpared() throws Exception {
        Host host = steve();
        host.run("join Alex");
        press(host);
        host.run("party Alex Steve");
        host.run("hurt Alex Steve 1");
        host.run("tick 60");
        // Alex stays at the 19 left by Steve's hit after 60 ticks, so the companion does not join
        // in against a party member.
        assertTrue(host.run("show Alex").contains("health 19.0 / 20.0"));
        assertTrue(host.run("hurt Alex " + SHIKI + " 4").contains("Alex took no damage"));
        assertTrue(host.run("hurt Steve " + SHIKI + " 4").contains("Steve took no damage"));
    }

    @Test
    void deathDismissesAndRerollClearsTheBond() throws Exception {
        Host host = steve();
        press(host);
        String seed = find(host.run("show Steve"), "jt_shikigami_bond:\\{seed:(-?\\d+)");
        host.run("hurt Steve none 100");
        host.run("tick");
        assertTrue(host.run("show " + SHIKI).contains("No entity named"));
        host.run("respawn Steve");
        host.run("tick 10");
        // Dying dismisses the companion, but the bond seed survives the respawn unchanged.
        assertEquals(seed, find(host.run("show Steve"), "jt_shikigami_bond:\\{seed:(-?\\d+)"));
        host.run("vars Steve PlayerCurseTechnique 10");
        host.run("tick 10");
        // Changing the technique rerolls, and the bond comes back with a different seed.
        assertNotEquals(seed, find(host.run("show Steve"), "jt_shikigami_bond:\\{seed:(-?\\d+)"));
    }
}
