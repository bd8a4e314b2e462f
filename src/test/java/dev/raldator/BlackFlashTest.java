/*
 * Exercises Black Flash through range attacks in the host. A helper repeats cheap blows until at
 * least one flash lands, and the tests then follow the chain through its timed windows. They also
 * cover the enable and disable command, a config edit read after a restart, the BF stat's effect
 * on the flash rate and the cooldown reset after a flash. Flash counts come from the host's folded
 * "N x" lines, read with one shared pattern.
 */
package dev.raldator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** The Black Flash chain, the BF stat's bonus on the range attack's roll and the cooldown reset. */
class BlackFlashTest {
    /**
     * Matches only the x1 message and captures the repeat count in front of it; later chain stages
     * are matched by their own text.
     */
    private static final Pattern FLASHES = Pattern.compile("(\\d+) x \\[actionbar Steve] §e⚡ BLACK FLASH §fx1 ");

    @TempDir
    Path dir;

    /** Steve, a zombie that takes a thousandth per blow, and a first Black Flash out of 2000 quick blows (2% each). */
    private static Host firstFlash(String world) throws Exception {
        // The world path comes from the caller, so a second call reopens the same world and its
        // config.
        Host host = Host.start("--world", world);
        host.run("join Steve 4");
        host.run("spawn zombie Zed");
        // A tiny Damage keeps Zed alive through thousands of blows.
        host.run("nbt Steve Damage 0.001");
        assertTrue(flashes(host.run("repeat 2000 rangeattack Steve Zed")) > 0);
        return host;
    }

    private static int flashes(String out) {
        Matcher m = FLASHES.matcher(out);
        // No match counts as zero flashes rather than an error.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void chainInWindowsBlessesAndFollowsCommandAndConfig() throws Exception {
        String world = dir.resolve("world").toString();
        Host host = firstFlash(world);
        // Each stage waits 12 ticks for NOW and then hits. The window shrinks by one tick per
        // stage: 9 ticks at x2 and 3 at x8.
        for (int stage = 2; stage <= 8; stage++) {
            assertTrue(host.run("tick 12").contains(">> NOW <<"));
            String out = host.run("rangeattack Steve Zed");
            assertTrue(out.contains("BLACK FLASH §fx" + stage + " §7- hit again in 12 ticks, window " + (11 - stage) + " ticks"), out);
        }
        assertTrue(host.run("show Steve").contains("raldator:blessed"));
        // A hit 5 ticks after x8, before the 12-tick delay has passed, loses the chain as too
        // early.
        host.run("tick 5");
        assertTrue(host.run("rangeattack Steve Zed").contains("Chain lost (too early) §7- reached x8"));


        assertTrue(host.run("cmd Steve /jjt bfchain disable").contains("Black Flash chaining disabled."));
        // While chaining is disabled, 400 blows land no flash and the chain value stays at 0.0.
        assertTrue(flashes(host.run("repeat 400 rangeattack Steve Zed")) == 0);
        assertTrue(host.run("show Steve").contains("jt_bf_chain:0.0d"));
        assertTrue(host.run("cmd Steve /jjt bfchain enable").contains("enabled"));
        assertTrue(flashes(host.run("repeat 2000 rangeattack Steve Zed")) > 0);
        // The host is stopped first so the next start reads the edited file.
        host.run("stop");

        Path config = dir.resolve("config/raldator-common.toml");
        // Only the exact default lines are replaced. If their text differs, nothing changes and
        // the later assertions fail.
        Files.writeString(config, Files.readString(config).replace("open_delay_ticks = 12", "open_delay_ticks = 20")
                .replace("start_window_ticks = 10", "start_window_ticks = 3"));
        host = firstFlash(world);
        // With a 20-tick delay, NOW shows on the 20th tick: not after 19, but on the next one.
        // With a 3-tick window, 4 more ticks miss it.
        assertFalse(host.run("tick 19").contains("NOW"));
        assertTrue(host.run("tick").contains(">> NOW <<"));
        assertTrue(host.run("tick 4").contains("Chain lost (window missed)"));
        host.run("stop");
    }

    @Test
    void bfStatRaisesRollAndLandedFlashResetsCooldown() throws Exception {
        Host host = Host.start("--world", dir.resolve("world").toString());
        host.run("join Steve 4");
        host.run("spawn zombie Zed");
        // 20000 blows at 2% and then at 4%: about 400 and 800 Black Flashes, so chance alone never brings them within 1.2 times.
        host.run("nbt Steve Damage 0.0001");
        int plain = flashes(host.run("repeat 20000 rangeattack Steve Zed"));
        host.run("give Steve raldator:item_blessed");
        // Using the blessed item raises the BF stat before the second run of 20000 blows.
        host.run("use Steve");
        int blessed = flashes(host.run("repeat 20000 rangeattack Steve Zed"));
        assertTrue(plain > 0 && blessed > plain * 1.2, plain + " vs " + blessed);

        // A landed flash has left the combat cooldown on Steve. One tick later it is gone and the
        // attack timer reads 10000, with 10001 on the client.
        assertTrue(host.run("show Steve").contains("jujutsucraft:cooldown_time_combat"));
        String after = host.run("tick") + host.run("show Steve");
        assertTrue(after.contains("attack timer 10000 (client copy 10001)"), after);
        assertFalse(after.contains("cooldown_time_combat"));
        host.run("stop");
    }
}
