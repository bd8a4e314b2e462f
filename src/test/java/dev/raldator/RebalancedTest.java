/*
 * Starts the host with Rebalanced on while capturing stdout, to check which mixins were applied
 * and which were skipped. Steve, who gets trait items, is then compared with Alex, who has the
 * same fingers and curse-power values.
 */
package dev.raldator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** With Rebalanced installed, its cursed-energy calculation carries the trait boosts. */
class RebalancedTest {
    @TempDir
    Path dir;

    @Test
    void boostAndRegenGoThroughRebalanced() throws Exception {
        // stdout is restored in finally even if the start throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        Host host;
        try {
            host = Host.start("--world", dir.resolve("world").toString(), "--rebalanced", "on");
        } finally {
            System.setOut(out);
        }
        // [^\n]* keeps each class name on the same line as its "applied" or "skipped" heading.
        assertTrue(log.toString().matches("(?s).*mixins applied[^\n]*RebalancedStatsMixin.*mixins skipped[^\n]*BaseRegenMixin.*"));
        for (String v : new String[] {"join Steve 4", "join Alex 4", "give Steve raldator:item_perfect_body", "use Steve"}) host.run(v);
        for (String p : new String[] {"Steve", "Alex"}) {
            host.run("fingers " + p + " 2");
            // Both players get identical raw values, so only Steve's items can make them differ.
            host.run("vars " + p + " PlayerCursePowerFormer 100");
            host.run("vars " + p + " PlayerCursePower 0");
        }
        host.run("tick 2");
        // (100 raw + 2 fingers x 50) x 1.25 = 250, fingers taken off the boosted value and added back by Rebalanced.
        assertTrue(host.run("show Steve").contains("PlayerCursePowerMAX=250.0"));
        // Alex has no boost: 100 raw + 2 x 50 = 200.
        assertTrue(host.run("show Alex").contains("PlayerCursePowerMAX=200.0"));
        for (String v : new String[] {"give Steve raldator:item_jackpot", "use Steve", "vars Steve PlayerCursePower 0",
                "vars Alex PlayerCursePower 0", "tick 20"}) host.run(v);
        // Rebalanced's 2% of the maximum, doubled by REGEN for Steve, plus jujutsucraft's unboosted 1% of 100.
        assertTrue(host.run("show Steve").contains("PlayerCursePower=11.0 "));
        // Alex: 2% of 200 = 4, plus 1% of 100 = 1, gives 5. Steve: 2% of 250 = 5, doubled to 10,
        // plus 1 gives 11.
        assertTrue(host.run("show Alex").contains("PlayerCursePower=5.0 "));
        host.run("stop");
    }
}
