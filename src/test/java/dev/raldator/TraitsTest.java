/*
 * Checks trait mechanics, each test in a fresh world. It covers the registration counts logged at
 * start, unlocking by item on players and on mobs, the editor's availability modes, naming a
 * custom trait and giving it a command, advancement sync, extra arms in rendering, and remapping
 * of old ids. Tests drive the host through verbs and through clicks at fixed screen coordinates,
 * then assert on the text it returns. start keeps the first startup's output for the registration
 * test, and setMode wraps the editor clicks.
 */
package dev.raldator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** Traits themselves, each from a fresh world. */
class TraitsTest {
    /** What the first start in this JVM printed (the mods load once per JVM). */
    private static String startLog;

    /**
     * A new empty world directory for each test method; startLog is static and outlives it.
     */
    @TempDir
    Path dir;

    /**
     * Swaps System.out for a buffer while the host starts, so startup prints are caught rather
     * than shown.
     */
    private Host start() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on, so each println lands in buf at once.
        System.setOut(new PrintStream(buf, true));
        try {
            return Host.start("--world", dir.resolve("world").toString());
        } finally {
            // Restored in finally, so a failed start does not leave later tests printing into the
            // buffer.
            System.setOut(old);
            // Only the first output is kept, so modStartRegistersEverything sees it whichever test
            // ran first. The buffer from any later start is dropped.
            if (startLog == null) startLog = buf.toString();
        }
    }

    /** Opens the editor on trait row y (or the custom list's first slot) and picks availability option 0..2. */
    private static void setMode(Host host, int rowY, boolean custom, int option) {
        // Each call reopens the editor by command, so the clicks always start from the same
        // screen.
        host.run("cmd Steve /jjt edit");
        if (custom) host.run("click 70 205");
        host.run("click 70 " + rowY);
        host.run("click 418 38");
        // Options sit 25 apart starting at y 107: option 0 is at 107, option 1 at 132 and option 2
        // at 157.
        host.run("click 240 " + (107 + 25 * option));
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so a match at the end still counts: "a_b_"
        // split on "_" gives 3 pieces, meaning 2 matches. Quoting makes the part literal, and
        // matches are counted without overlap.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void modStartRegistersEverything() throws Exception {
        start();
        // The 54 items equal the 9 + 45 in the two creative tabs checked next.
        assertTrue(startLog.contains("raldator: 54 items, 54 effects"), startLog);
        assertTrue(startLog.contains("creative tab raldator:traits: 9 items"));
        assertTrue(startLog.contains("creative tab raldator:traits_custom: 45 items"));
        assertTrue(startLog.contains("TraitAdvancementMixin") && startLog.contains("raldator-common.toml"));
    }

    @Test
    void traitItemUnlocksOnceAndRefusesDisabled() throws Exception {
        Host host = start();
        host.run("join Steve 4");
        // The built-in's tooltip comes from the lang file, a custom trait's is literal text with its name.
        assertTrue(host.run("give Steve raldator:item_perfect_body").contains("tooltip: A flawless vessel"));
        // A successful use spends the single item.
        assertTrue(host.run("use Steve").contains("now holding nothing"));
        assertTrue(host.run("show Steve").contains("raldator:perfect_body \"Perfect Body\""));
        host.run("give Steve raldator:item_perfect_body");
        String again = host.run("use Steve");
        // A repeat unlock is refused, and the item stays in hand.
        assertTrue(again.contains("You have already unlocked this trait.") && again.contains("holding 1 Perfect Body"), again);
        assertTrue(host.run("give Steve raldator:item_custom").contains("tooltip: [Right Click] Unlock Custom Trait 1."));
        String off = host.run("use Steve");
        // The custom trait is disabled until it is enabled in the editor, so its item is also
        // refused and kept.
        assertTrue(off.contains("This trait is currently disabled.") && off.contains("holding 1 Custom Trait 1"), off);
    }

    @Test
    void traitItemOnMobScalesItsHealthAndHits() throws Exception {
        Host host = start();
        host.run("join Steve 4");
        host.run("spawn minecraft:zombie Zed");
        host.run("give Steve raldator:item_perfect_body");
        assertTrue(host.run("useon Steve Zed").contains("Zed received Perfect Body."));
        host.run("tick 20");
        String zed = host.run("show Zed");
        assertTrue(zed.contains("health 30.0 / 30.0") && zed.contains("raldator:perfect_body"), zed);
        // After 20 ticks Zed shows health 30.0 of 30.0 along with the trait. Its hits are then
        // scaled: 4 x 1.3 = 5.2, taking 20.0 to 14.8.
        assertTrue(host.run("hurt Steve Zed 4 mob").contains("20.0 -> 14.8"));
        // A second item is refused and kept.
        host.run("give Steve raldator:item_perfect_body");
        // A mob that already has the trait refuses a second item, which stays in Steve's hand.
        assertTrue(host.run("useon Steve Zed").contains("Zed already has Perfect Body."));
        assertTrue(host.run("show Steve").contains("main hand: 1 Perfect Body"));
    }

    @Test
    void availabilityModesSuspendAndRestore() throws Exception {
        Host host = start();
        host.run("join Steve 4");
        host.run("join Alex");
        host.run("give Steve raldator:item_perfect_body");
        host.run("use Steve");
        host.run("give Alex raldator:item_perfect_body");
        host.run("use Alex");
        host.run("leave Alex");
        // Row 43 with option 2, saved by the click at 428 251, removes the trait from Steve, who
        // is online, after a tick. It reaches Alex, who has left, only when he rejoins.
        setMode(host, 43, false, 2);
        assertTrue(host.run("click 428 251").contains("values saved"));
        host.run("tick");
        assertFalse(host.run("show Steve").contains("raldator:perfect_body"));
        host.run("join Alex");
        assertFalse(host.run("show Alex").contains("raldator:perfect_body"));
        host.run("leave Alex");
        // Option 0 gives the trait back to both players, with Alex getting it at his next login.
        setMode(host, 43, false, 0);
        host.run("click 428 251");
        host.run("tick");
        assertTrue(host.run("show Steve").contains("raldator:perfect_body"));
        host.run("join Alex");
        assertTrue(host.run("show Alex").contains("raldator:perfect_body"), "an offline holder gets it back at login");
        // Alex loses the trait by revoke before option 1 is set, so he counts as a new taker in
        // what follows.
        host.run("advancement Alex revoke raldator:perfect_body");
        setMode(host, 43, false, 1);
        host.run("click 428 251");
        host.run("give Alex raldator:item_perfect_body");
        assertTrue(host.run("use Alex").contains("This trait is currently disabled."));
        host.run("advancement Alex grant raldator:perfect_body");
        // Under option 1, new unlocks are refused both by item and by advancement grant, while
        // Steve, who already held the trait, keeps it.
        assertFalse(host.run("show Alex").contains("raldator:perfect_body"));
        assertTrue(host.run("show Steve").contains("raldator:perfect_body"));
    }

    @Test
    void customTraitNamedEnabledAndItsCommandRuns() throws Exception {
        Host host = start();
        host.run("join Steve 4");
        host.run("spawn minecraft:zombie Zed");
        // Selects the custom list's first slot with option 0, which enables it. The clicks, keys
        // and typing that follow set its name to Glass Cannon and its command to say gained, then
        // save.
        setMode(host, 72, true, 0);
        host.run("click 268 75");
        host.run("click 300 102");
        host.run("repeat 14 key 259");
        host.run("type Glass Cannon");
        host.run("key 257");
        host.run("click 197 155");
        host.run("type say gained");
        host.run("key 257");
        host.run("click 428 251");
        assertTrue(host.run("give Steve raldator:item_custom").contains("Gave 1 Glass Cannon"));
        // The command does not run during use but on the next tick, as Steve. When used on a mob,
        // it runs as that mob within the useon output itself.
        assertFalse(host.run("use Steve").contains("gained"));
        assertTrue(host.run("tick").contains("[chat Steve] [Steve] gained"));
        assertTrue(host.run("show Steve").contains("raldator:custom \"Glass Cannon\""));
        host.run("give Steve raldator:item_custom");
        assertTrue(host.run("useon Steve Zed").contains("[Zed] gained"));
    }

    @Test
    void advancementsAndTraitsStayInStep() throws Exception {
        Host host = start();
        host.run("join Steve 4");
        host.run("advancement Steve grant raldator:prodigy");
        assertTrue(host.run("show Steve").contains("raldator:prodigy"));
        host.run("advancement Steve revoke raldator:prodigy");
        // Granting and revoking the advancement adds and removes the trait directly.
        assertFalse(host.run("show Steve").contains("raldator:prodigy"));
        host.run("give Steve raldator:item_jackpot");
        host.run("use Steve");
        // Revoking the advancement of a trait given by item reports one criterion and drops the
        // trait.
        assertTrue(host.run("advancement Steve revoke raldator:jackpot").contains("Revoked 1 criteria"));
        assertFalse(host.run("show Steve").contains("raldator:jackpot"));
    }

    @Test
    void perfectBodyDrawsExtraArmsOnOtherClients() throws Exception {
        Host host = start();
        host.run("join Steve");
        host.run("join Alex");
        host.run("give Alex raldator:item_perfect_body");
        host.run("use Alex");
        host.run("tick");
        String alex = host.run("render Alex");
        // Alex holds the trait, so his render shows two right sleeves and two left arms. Steve,
        // without it, shows one sleeve.
        assertEquals(2, count(alex, "right_sleeve"), alex);
        assertEquals(2, count(alex, "left_arm"));
        assertEquals(1, count(host.run("render Steve"), "right_sleeve"));
    }

    @Test
    void oldPerfectBodyIdsAreRemapped() throws Exception {
        Host host = start();
        // Only the perfectbody namespace with a known path is remapped, each id to its raldator id
        // and registry. Any other path or namespace stays missing.
        assertTrue(host.run("remap perfectbody:item_perfect_body").contains("-> raldator:item_perfect_body (minecraft:item)"));
        assertTrue(host.run("remap perfectbody:perfect_body").contains("-> raldator:perfect_body (minecraft:mob_effect)"));
        assertTrue(host.run("remap perfectbody:other").contains("stays missing"));
        assertTrue(host.run("remap other:perfect_body").contains("stays missing"));
    }
}
