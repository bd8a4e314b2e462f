// Stand-in for the game launcher: boots Mixin with the mods' mixin configs, then starts the game part
// (stubhost.game.Game) inside the transforming class loader. Tests drive it by verbs, the console by standard input.
package stubhost.boot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Host {
    private static String booted;
    private final Function<String, String> game;

    private Host(Function<String, String> game) {
        this.game = game;
    }

    /**
     * Starts the game with these options: --world DIR, --alm modern|legacy|none, --rebalanced on|off.
     * Mixin's transformer is made once per JVM, so one JVM runs one choice of stand-in mods.
     */
    @SuppressWarnings("unchecked")
    public static Host start(String... args) throws Exception {
        String alm = option(args, "--alm", "modern"), rebalanced = option(args, "--rebalanced", "off");
        String mods = alm + "/" + rebalanced;
        // The game's log4j-core is not here: the mods' loggers print through log4j-api's simple logger.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        if (booted == null) boot(alm, rebalanced.equals("on"));
        else if (!booted.equals(mods)) throw new IllegalStateException("this JVM runs " + booted + ", not " + mods);
        booted = mods;
        ClassLoader l = MixinService.loader;
        Thread.currentThread().setContextClassLoader(l);
        Class<?> g = Class.forName("stubhost.game.Game", true, l);
        return new Host((Function<String, String>) g.getConstructor(String[].class).newInstance((Object) args));
    }

    public static String option(String[] args, String name, String def) {
        for (int i = 0; i + 1 < args.length; i++)
            if (args[i].equals(name)) return args[i + 1];
        return def;
    }

    private static void boot(String alm, boolean rebalanced) throws IOException {
        TransformingClassLoader l = new TransformingClassLoader(Host.class.getClassLoader(), alm, rebalanced);
        MixinService.loader = l;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : mixinConfigs(l)) Mixins.addConfiguration(config);
        // The installed mods are known before mixins are selected (TraitsMixinPlugin asks LoadingModList).
        try {
            Class<?> list = Class.forName("net.minecraftforge.fml.loading.LoadingModList", true, l);
            @SuppressWarnings("unchecked")
            Set<String> ids = (Set<String>) list.getField("MOD_IDS").get(null);
            for (URL u : Collections.list(l.getResources(TransformingClassLoader.MODS_TOML))) ids.addAll(modIds(u));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
        l.transformer = MixinService.factory.createTransformer();
    }

    /** The modId entries of one mods.toml, in order. */
    public static List<String> modIds(URL modsToml) throws IOException {
        List<String> out = new ArrayList<>();
        try (var in = modsToml.openStream()) {
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) out.add(m.group(1));
        }
        return out;
    }

    /** The *.mixins.json files at the root of every mod (every class-path root with a META-INF/mods.toml). */
    public static List<String> mixinConfigs(TransformingClassLoader l) throws IOException {
        List<String> out = new ArrayList<>();
        Enumeration<URL> tomls = l.getResources(TransformingClassLoader.MODS_TOML);
        while (tomls.hasMoreElements()) {
            URL u = tomls.nextElement();
            if (u.getProtocol().equals("jar")) {
                var jar = ((JarURLConnection) u.openConnection()).getJarFile();
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".mixins.json") && !n.contains("/")).forEach(out::add);
            } else {
                File root = new File(u.getPath()).getParentFile().getParentFile();
                String[] names = root.list((d, n) -> n.endsWith(".mixins.json"));
                if (names != null) out.addAll(List.of(names));
            }
        }
        return out;
    }

    /** Runs one verb line and returns what the game printed meanwhile. */
    public synchronized String run(String line) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            game.apply(line);
        } finally {
            System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Runs one verb line, printing straight to the console. */
    public void console(String line) {
        game.apply(line);
    }
}
