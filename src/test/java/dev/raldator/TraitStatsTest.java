package dev.raldator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** Trait stats in play for players (J11); without Rebalanced, BaseRegenMixin boosts the base regeneration (J18). */
class TraitStatsTest {
    @TempDir
    Path dir;

    private static void trait(Host host, String player, String id) {
        host.run("give " + player + " raldator:item_" + id);
        host.run("use " + player);
    }

    @Test
    void statsApplyInPlay() throws Exception {
        String world = dir.resolve("world").toString();
        Host host = Host.start("--world", world);
        host.run("stop");
        Path config = dir.resolve("config/raldator-common.toml");
        Files.writeString(config, Files.readString(config).replace("debug_damage = false", "debug_damage = true"));

        host = Host.start("--world", world);
        host.run("join Steve 4");
        host.run("join Alex 4");
        host.run("spawn zombie Zed");
        trait(host, "Steve", "cursed_overflow");
        host.run("tick");
        String hit = host.run("hurt Zed Steve 10 player");
        assertTrue(hit.contains("[actionbar Steve] [JT] physical x0.7 10.0 -> 7.0") && hit.contains("20.0 -> 13.0"), hit);
        assertTrue(host.run("hurt Zed Steve 5 damage_curse").contains("13.0 -> 7.0"));

        // CE: max 1000 x 2 + 1000, the current power raised by the difference; a rewrite is the new base.
        host.run("vars Steve PlayerCursePowerMAX 1000");
        host.run("vars Steve PlayerCursePower 500");
        host.run("tick");
        assertTrue(host.run("show Steve").contains("PlayerCursePower=2500.0 PlayerCursePowerMAX=3000.0"));
        host.run("vars Steve PlayerCursePowerMAX 2000");
        host.run("tick");
        assertTrue(host.run("show Steve").contains("PlayerCursePowerMAX=5000.0"));

        // Speed, RCT and regeneration against Alex without traits; night vision of the trait only.
        for (String id : new String[] {"prodigy", "rct_adept", "jackpot", "star_sight"}) trait(host, "Steve", id);
        host.run("effect Alex minecraft:night_vision 1000");
        trait(host, "Alex", "star_sight");
        host.run("tick");
        for (String p : new String[] {"Steve", "Alex"}) {
            host.run("vars " + p + " PlayerSelectCurseTechnique 5");
            host.run("press " + p);
        }
        host.run("tick 10");
        assertTrue(host.run("show Steve").contains("cnt1:15.0d") && host.run("show Alex").contains("cnt1:10.0d"));
        host.run("tick 30");
        for (String p : new String[] {"Steve", "Alex"}) {
            host.run("hurt " + p + " none 10");
            host.run("effect " + p + " jujutsucraft:reverse_cursed_technique 10");
        }
        host.run("tick 10");
        String steve = host.run("show Steve"), alex = host.run("show Alex");
        assertTrue(steve.contains("health 19.5") && steve.contains("fatigue amplifier 0, 19 ticks"), steve);
        assertTrue(alex.contains("health 15.0") && alex.contains("fatigue amplifier 0, 11 ticks"), alex);
        host.run("vars Steve PlayerCursePower 0");
        host.run("vars Alex PlayerCursePower 0");
        host.run("tick 40");
        assertTrue(host.run("show Steve").contains("PlayerCursePower=45.0") && host.run("show Alex").contains("PlayerCursePower=20.0"));

        assertTrue(host.run("show Steve").contains("minecraft:night_vision"));
        host.run("advancement Steve revoke raldator:star_sight");
        host.run("advancement Alex revoke raldator:star_sight");
        host.run("tick");
        assertFalse(host.run("show Steve").contains("night_vision"));
        assertTrue(host.run("show Alex").contains("minecraft:night_vision amplifier 0, 9"));
        host.run("stop");
    }

    /** Which hits count as physical: skill ids, sources, and a player's hit on itself. */
    @Test
    void damageKindFollowsSkillAndSource() throws Exception {
        Host host = Host.start("--world", dir.resolve("world").toString());
        host.run("join Steve 4");
        host.run("spawn zombie Zed");
        trait(host, "Steve", "perfect_body");
        assertTrue(host.run("hurt Zed Steve 10 damage_combat").contains("20.0 -> 7.0"));
        host.run("nbt Steve skill 205.0");
        assertTrue(host.run("hurt Zed Steve 5 damage_combat").contains("7.0 -> 2.0"));
        host.run("nbt Steve skill 201.0");
        host.run("spawn zombie Zoe");
        assertTrue(host.run("hurt Zoe Steve 10 damage_combat").contains("20.0 -> 7.0"));
        assertTrue(host.run("hurt Zoe Steve 5 generic").contains("7.0 -> 2.0"));
        assertTrue(host.run("hurt Steve Steve 4 player").contains("20.0 -> 16.0"));
        host.run("stop");
    }
}
