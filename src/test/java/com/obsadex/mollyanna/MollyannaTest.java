/*
 * Checks Mollyanna in a host without Rebalanced: her registration output, that she ignores players
 * she cannot target, her carry-and-throw attack, when her domain starts and when her rampage ends,
 * her natural spawn rate and the reward for killing her. A @BeforeAll captures stdout and stderr
 * from the first Host.start in the JVM, because the mods print their load lines only then. Each
 * test then starts its own host on its own temporary world. It drives the host with text commands
 * and asserts on the text each command returns.
 */
package com.obsadex.mollyanna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** Mollyanna in the host without Rebalanced: the start, her fight, her spawns and the reward for killing her. */
class MollyannaTest {
    /**
     * Filled once by load and read only by start(), since later starts in the same JVM do not
     * repeat the load output.
     */
    private static String start;
    @TempDir
    Path dir;

    /** What the first start in this JVM printed and logged (the mods load once per JVM). */
    @BeforeAll
    static void load(@TempDir Path tmp) throws Exception {
        // The original streams are kept so the finally block restores them even if the start
        // throws.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        // stderr goes into the same buffer, so logged and printed lines share one string in the
        // order they were written.
        System.setErr(new PrintStream(buf, true));
        try {
            // The host is stopped at once because only its load output is wanted.
            Host.start("--world", tmp.resolve("world").toString()).run("stop");
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        start = buf.toString();
    }

    private Host host() throws Exception {
        // Each test's own @TempDir, so no test sees another test's world.
        return Host.start("--world", dir.resolve("world").toString());
    }

    @Test
    void start() throws Exception {
        assertTrue(start.contains("[start] mollyanna: 1 items, 0 effects, 1 entity types"), start);
        assertTrue(start.contains("[start] creative tab minecraft:spawn_eggs: 1 items"));
        assertTrue(start.contains("[JSlop] Failed to register projection_velocity shader"));
        Host host = host();
        host.run("spawn mollyanna:mollyanna Molly");
        // (?s) lets .* cross the line breaks in the multi-line show output.
        assertTrue(host.run("show Molly").matches("(?s).*health 900.0 / 900.0.*generic.armor 30.0;.*"));
        // Without Rebalanced her bindings fail with their own message, each time they are asked.
        var bindings = Class.forName("com.obsadex.mollyanna.LibraryProbe", true, Thread.currentThread().getContextClassLoader()).getMethod("rebalanced");
        assertEquals("Unsupported Jujutsu Rebalanced ability API", bindings.invoke(null));
        assertEquals("Unsupported Jujutsu Rebalanced ability API", bindings.invoke(null));
    }

    @Test
    void fight() throws Exception {
        Host host = host();
        host.run("join Steve");
        // The infinity effect lasts 40 ticks, so she still has no target after the first 20.
        host.run("effect Steve jujutsucraft:infinity_effect 40 0");
        host.run("spawn mollyanna:mollyanna Molly");
        host.run("tick 20");
        assertTrue(host.run("show Molly").contains("target: none"));
        // Creative mode keeps him untargeted for 60 more ticks, past the end of the effect.
        host.run("gamemode Steve creative");
        host.run("tick 60");
        assertTrue(host.run("show Molly").contains("target: none"));
        // Resistance V for 12 ticks keeps her blows off him while she carries him; the hurl lands after it.
        host.run("gamemode Steve survival");
        host.run("effect Steve minecraft:resistance 12 4");
        // Damage from Steve is what makes her take him as her target on the next tick.
        host.run("hurt Molly Steve 1 player");
        assertTrue(host.run("tick 1").contains("[effects] particle minecraft:instant_effect x16"));
        assertTrue(host.run("show Molly").matches("(?s).*movement_speed 0.899.*target: Steve.*"));
        // Carried ahead of her, lifted to 1.2 over 6 ticks, 12 ticks in all; thrown on the 13th.
        List<String> heights = new ArrayList<>();
        String hurl = "";
        // Runs at most 16 ticks and stops after the tick whose output reports Steve's motion. The
        // throw tick's height is recorded too.
        for (int i = 0; i < 16 && !hurl.contains("motion of Steve"); i++) {
            hurl = host.run("tick 1");
            // The lazy groups skip the x coordinate, so group 1 is Steve's y.
            Matcher y = Pattern.compile("Steve \\(.*\\) at \\(.*?, (.*?), ").matcher(host.run("show Steve"));
            assertTrue(y.find());
            heights.add(String.format(Locale.ROOT, "%.2f", Double.parseDouble(y.group(1))));
        }
        // Only the last 13 heights are compared, because the carry may begin before the loop.
        // Math.max covers a shorter list, which then fails with the full list as the message.
        assertEquals("[0.37, 0.67, 0.90, 1.07, 1.17, 1.20, 1.20, 1.20, 1.20, 1.20, 1.20, 1.20, 1.20]",
                heights.subList(Math.max(0, heights.size() - 13), heights.size()).toString(), heights.toString());
        assertTrue(hurl.contains("[client] motion of Steve set to (2.571758278209442E-16, 0.45, -2.1)"), hurl);
        // The throw leaves him at 7 of 20 health.
        assertTrue(host.run("show Steve").contains("health 7.0 / 20.0"));
        assertTrue(host.run("tick 1").contains("[effects] particle minecraft:instant_effect x7"));
        // A dash covers more than walking's 1.08 blocks a tick.
        Matcher at = Pattern.compile("Molly \\(.*\\) at \\(.*, (.*)\\)").matcher(host.run("show Molly"));
        // The greedy first .* makes the group capture the last coordinate, z.
        assertTrue(at.find() && Double.parseDouble(at.group(1)) < 1.4, at.toString());
    }

    @Test
    void domainAfterLongCombatAndTheRampageEnds() throws Exception {
        Host host = host();
        host.run("join Steve");
        host.run("effect Steve minecraft:resistance 100000 4");
        host.run("spawn mollyanna:mollyanna Molly");
        host.run("hurt Molly Steve 1 player");
        // She gets the domain on exactly the 200th tick after the hit: 199 ticks are not enough,
        // and one more tick is.
        host.run("tick 199");
        assertFalse(host.run("show Molly").contains("domain_expansion"));
        host.run("tick 1");
        assertTrue(host.run("show Molly").matches("(?s).*jujutsucraft:domain_expansion .*amplifier 0.*skill:1920.0d.*"));
        // Creative mode ends her pursuit. The rampage flag is still 1b after 230 ticks and has
        // cleared, along with her target, 20 ticks later.
        host.run("gamemode Steve creative");
        host.run("tick 230");
        assertTrue(host.run("show Molly").contains("mollyanna_rampage:1b"));
        host.run("tick 20");
        assertTrue(host.run("show Molly").matches("(?s).*target: none.*mollyanna_rampage:0b.*"));
    }

    @Test
    void spawnsAndReward() throws Exception {
        Host host = host();
        host.run("join Steve");
        int her = 0;
        // Rounds of 100000 spawns, each with a 1 in 100000 chance, until she shows: 40 rounds without her (e^-40),
        // or over 12 of her in one round (below 1e-10), never happen by chance.
        for (int round = 0; her == 0 && round < 40; round++) {
            // The host folds repeated lines into "N x ..." form, so the group is her spawn count
            // for the round. With no match, her stays 0 and another round runs.
            String out = host.run("repeat 100000 spawn minecraft:zombie natural");
            Matcher m = Pattern.compile("(\\d+) x Spawned Mollyanna").matcher(out);
            if (m.find()) her = Integer.parseInt(m.group(1));
            // Checked after every round, including rounds in which she did not appear.
            assertTrue(her <= 12, out);
        }
        assertTrue(her > 0);
        host.run("gamemode Steve creative");
        host.run("spawn mollyanna:mollyanna Molly");
        // 100000 damage kills her with a single hit credited to Steve.
        assertTrue(host.run("hurt Molly Steve 100000 player").contains("[death] Molly died (player, by Steve)"));
        // "Granted 0 criteria ... done: true" holds only if each trait advancement was already
        // complete, meaning the kill had already granted all nine.
        for (String trait : "perfect_body blessed jackpot cursed_overflow prodigy overwhelming_output rct_adept star_sight shikigami_user".split(" "))
            assertTrue(host.run("advancement Steve grant raldator:" + trait).contains("Granted 0 criteria of raldator:" + trait + " to Steve; done: true"));
    }
}
