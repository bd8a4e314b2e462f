package com.obsadex.mollyanna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.boot.Host;

/** Her library calls in the running host with Rebalanced installed, reached through the host's class loader. */
class LibraryTest {
    @TempDir
    Path dir;
    private Class<?> probe;

    private Object call(String name, Object... args) throws Exception {
        for (Method m : probe.getMethods()) if (m.getName().equals(name)) return m.invoke(null, args);
        throw new NoSuchMethodException(name);
    }

    private static String printed(Callable<?> c) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            return c.call() + "\n" + buf;
        } finally {
            System.setOut(out);
        }
    }

    @Test
    void libraryCallsInTheHost() throws Exception {
        Host host = Host.start("--world", dir.resolve("world").toString(), "--rebalanced", "on");
        probe = Class.forName("com.obsadex.mollyanna.LibraryProbe", true, Thread.currentThread().getContextClassLoader());
        host.run("join Steve");
        host.run("join Alex");
        host.run("tick 1");

        // TechniqueGate: burnout and amplification refuse with their reason; nothing refuses a free player.
        assertEquals("|false", call("gate", "Steve"));
        host.run("effect Steve jujutsucraft:unstable 100 0");
        host.run("effect Alex jujutsucraft:unstable 10 0");
        assertEquals("Technique burnout|true\n[actionbar Steve] \u00a77Technique burnout \u00a78- technique unavailable\n", printed(() -> call("gate", "Steve")));
        assertTrue(call("gate", "Alex").equals("Domain Amplification|true"));

        // TechniqueInput: a held key keeps cnt10 at 19; a release at 19 or more launches it until cnt10 runs out.
        host.run("nbt Steve skill 1907.0");
        host.run("nbt Steve cnt10 25.0");
        assertEquals(19.0, call("punch", "Steve", true));
        host.run("nbt Steve cnt10 25.0");
        assertEquals(25.0, call("punch", "Steve", false));
        assertEquals(25.0, call("punch", "Steve", true));

        // DodgeSystem: charges come back one recharge apart from the stored ready time; stop and sync reach the client.
        call("spent", "Steve", 0, 30L);
        host.run("tick 40");
        assertTrue(call("dodge", "Steve", "recharge", 0).toString().startsWith("charges 1, ready 110, serial 0, stats Stats[recharge=80, distance=4.0"));
        host.run("tick 70");
        assertTrue(call("dodge", "Steve", "recharge", 0).toString().startsWith("charges 2, ready 0,"));
        call("dodge", "Steve", "stop", 0);
        host.run("tick 1");
        String client = (String) call("clientState", "Steve");
        assertTrue(client.contains("seq:-1") && client.contains("serial:1") && client.contains("charges:2"), client);
        host.run("effect Steve jujutsucraft:projection_sorcery 200 2");
        assertTrue(call("dodge", "Steve", "sync", 7).toString().contains("stats Stats[recharge=46, distance=4.0, travel=3,"));
        host.run("tick 1");
        client = (String) call("clientState", "Steve");
        assertTrue(client.contains("seq:7") && client.contains("frameTier:3"), client);
        // The budget is stubbed at 0, so buying a rank is refused; the answer still reaches the client.
        call("query", "Steve", 0, 1, 10, 1);
        host.run("tick 1");
        client = (String) call("clientState", "Steve");
        assertTrue(client.contains("seq:10") && client.contains("accepted:0b") && client.contains("ranks:[I;0,0,0,0]"), client);

        // RebalancedBindings: technique 10019 with its seven abilities; ids between the slots have none.
        String bound = (String) call("rebalanced");
        assertTrue(bound.startsWith("CTData[10019 Mollyanna (Mollyanna), technique 10019, abilities [1001900 Attack (0.0 CE, physical), "), bound);
        assertTrue(bound.contains(" 1001920 Time Cell Moon Palace (1250.0 CE)]]|1001920 Time Cell Moon Palace (1250.0 CE)|null|CTData[10019"));
        assertEquals(8, bound.split("\\|")[0].split(" CE").length);

        // VelocityFx: no shader ships, so the panel gets its flat fill and nothing outside it.
        java.io.File png = dir.resolve("panel.png").toFile();
        call("background", png.toString());
        var image = ImageIO.read(png);
        assertEquals(0x02060D, image.getRGB(20, 20) & 0xFFFFFF);
        assertEquals(0x02060D, image.getRGB(399, 199) & 0xFFFFFF);
        assertEquals(0, image.getRGB(410, 20) & 0xFFFFFF);
    }
}
