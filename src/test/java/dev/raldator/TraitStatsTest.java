/*
 * Exercises trait effects on live numbers through a text-driven host: damage scaling with its
 * debug line, the curse power maximum, a technique counter, reverse-technique healing and its
 * fatigue, power regeneration, and night vision bound to an advancement. In each comparison, Alex
 * joins like Steve but holds fewer traits, so he gives the baseline. The second test checks which
 * hits a trait scales, by skill id, by damage source and by whether a player hit itself.
 */
package dev.raldator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** Trait stats in play for players; without Rebalanced, BaseRegenMixin boosts the base regeneration. */
class TraitStatsTest {
    /**
     * JUnit gives each test method its own empty directory, so the two tests never share a world
     * or config.
     */
    @TempDir
    Path dir;

    /** Runs the verbs and returns what the last one printed. */
    private static String run(Host host, String... verbs) {
        // Starts empty, so passing no verbs gives "". Each output overwrites the one before, so
        // only the final verb's output is checked.
        String out = "";
        for (String v : verbs) out = host.run(v);
        return out;
    }

    private static void traits(Host host, String player, String... ids) {
        // Gives and uses each id in order. The outputs are dropped, so a failed unlock shows only
        // in later assertions.
        for (String id : ids) run(host, "give " + player + " raldator:item_" + id, "use " + player);
    }

    @Test
    void statsApplyInPlay() throws Exception {
        String world = dir.resolve("world").toString();
        // The first start only has to leave behind the world and its config file, which the next
        // lines read and edit.
        Host.start("--world", world).run("stop");
        Path config = dir.resolve("config/raldator-common.toml");
        // A plain text replace: if the exact text is missing, the file is written back unchanged
        // and the actionbar check below fails.
        Files.writeString(config, Files.readString(config).replace("debug_damage = false", "debug_damage = true"));

        Host host = Host.start("--world", world);
        run(host, "join Steve 4", "join Alex 4", "spawn zombie Zed");
        traits(host, "Steve", "cursed_overflow");
        String hit = run(host, "tick", "hurt Zed Steve 10 player");
        // Worked: 10 x 0.7 = 7.0, so health falls from 20.0 to 13.0. The tick is run first, but
        // its output is discarded.
        assertTrue(hit.contains("[actionbar Steve] [JT] physical x0.7 10.0 -> 7.0") && hit.contains("20.0 -> 13.0"), hit);
        // This source is not scaled down: 5 damage takes 6 health, a factor of 1.2.
        assertTrue(host.run("hurt Zed Steve 5 damage_curse").contains("13.0 -> 7.0"));

        // CE: max 1000 x 2 + 1000, the current power raised by the difference; a rewrite is the new base.
        run(host, "vars Steve PlayerCursePowerMAX 1000", "vars Steve PlayerCursePower 500", "tick");
        // Worked: a max of 1000 becomes 3000, and the current 500 gains the 2000 that was added,
        // giving 2500.
        assertTrue(host.run("show Steve").contains("PlayerCursePower=2500.0 PlayerCursePowerMAX=3000.0"));
        // The written 2000 is taken as the new base, so the max is 2000 x 2 + 1000 = 5000.
        assertTrue(run(host, "vars Steve PlayerCursePowerMAX 2000", "tick", "show Steve").contains("PlayerCursePowerMAX=5000.0"));

        // Speed, RCT and regeneration against Alex without traits; night vision of the trait only.
        traits(host, "Steve", "prodigy", "rct_adept", "jackpot", "star_sight");
        // Alex's night vision comes from an effect command, not from a trait, so the revoke below
        // must leave it in place.
        host.run("effect Alex minecraft:night_vision 1000");
        traits(host, "Alex", "star_sight");
        run(host, "tick", "vars Steve PlayerSelectCurseTechnique 5", "vars Alex PlayerSelectCurseTechnique 5",
                "press Steve", "press Alex", "tick 10");
        // After the same selection, presses and 10 ticks, Steve's cnt1 is 15 against Alex's 10,
        // 1.5 times as much.
        assertTrue(host.run("show Steve").contains("cnt1:15.0d") && host.run("show Alex").contains("cnt1:10.0d"));
        run(host, "tick 30", "hurt Steve none 10", "hurt Alex none 10", "effect Steve jujutsucraft:reverse_cursed_technique 10",
                "effect Alex jujutsucraft:reverse_cursed_technique 10", "tick 10");
        // Both took 10 damage with no attacker and got the same reverse-technique effect, so their
        // health and fatigue times differ only by Steve's traits. The regex allows an optional
        // quoted name after fatigue.
        String steve = host.run("show Steve"), alex = host.run("show Alex");
        assertTrue(steve.contains("health 19.5") && steve.matches("(?s).*fatigue( \"[^\"]*\")? amplifier 0, 19 ticks.*"), steve);
        assertTrue(alex.contains("health 15.0") && alex.matches("(?s).*fatigue( \"[^\"]*\")? amplifier 0, 11 ticks.*"), alex);
        // Starting from zero, 40 ticks give Steve 45 and Alex 20, so Steve regains power 2.25
        // times as fast.
        run(host, "vars Steve PlayerCursePower 0", "vars Alex PlayerCursePower 0", "tick 40");
        assertTrue(host.run("show Steve").contains("PlayerCursePower=45.0") && host.run("show Alex").contains("PlayerCursePower=20.0"));

        assertTrue(host.run("show Steve").contains("minecraft:night_vision"));
        // Revoking the advancement ends the trait. Steve's night vision vanishes, while Alex keeps
        // the effect-given one with whatever duration it has left.
        run(host, "advancement Steve revoke raldator:star_sight", "advancement Alex revoke raldator:star_sight", "tick");
        assertFalse(host.run("show Steve").contains("night_vision"));
        assertTrue(host.run("show Alex").contains("minecraft:night_vision \"Night Vision\" amplifier 0, 9"));
        host.run("stop");
    }

    /** Which hits count as physical: skill ids, sources, and a player's hit on itself. */
    @Test
    void damageKindFollowsSkillAndSource() throws Exception {
        Host host = Host.start("--world", dir.resolve("world").toString());
        run(host, "join Steve 4", "spawn zombie Zed", "spawn zombie Zoe");
        traits(host, "Steve", "perfect_body");
        // perfect_body scales this hit by 1.3: 10 x 1.3 = 13, so 20.0 drops to 7.0.
        assertTrue(host.run("hurt Zed Steve 10 damage_combat").contains("20.0 -> 7.0"));
        // With skill 205.0 in Steve's data, the 5 damage is not scaled: 7.0 goes to 2.0.
        assertTrue(run(host, "nbt Steve skill 205.0", "hurt Zed Steve 5 damage_combat").contains("7.0 -> 2.0"));
        // Zoe starts at full health because Zed has only 2.0 left. Skill 201.0 keeps the 1.3
        // factor, so 20.0 goes to 7.0.
        assertTrue(run(host, "nbt Steve skill 201.0", "hurt Zoe Steve 10 damage_combat").contains("20.0 -> 7.0"));
        // The generic source is not scaled: 5 damage takes 7.0 to 2.0.
        assertTrue(host.run("hurt Zoe Steve 5 generic").contains("7.0 -> 2.0"));
        // A hit on oneself is not scaled: 4 damage takes 20.0 to 16.0.
        assertTrue(host.run("hurt Steve Steve 4 player").contains("20.0 -> 16.0"));
        host.run("stop");
    }
}
