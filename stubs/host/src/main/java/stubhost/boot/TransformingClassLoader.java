// Stand-in for the game launcher's class loader: child-first, passes every game and mod class through Mixin's
// transformer, and shows only the stand-in mods chosen at start (ALM modern, legacy or none; Rebalanced on or off).
package stubhost.boot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "stubhost.boot.", "org.junit.", "org.opentest4j.", "org.apiguardian."};
    private static final String ALM = "com/jujutsualm/", REBALANCED = "com/jujutsurebalanced/";
    public static final String LEGACY_MARK = "com/jujutsualm/network/CTApplyPacket.class";
    public static final String MODS_TOML = "META-INF/mods.toml";

    static { registerAsParallelCapable(); }

    private final ClassLoader parent;
    private final String alm;
    private final boolean rebalanced;
    /** The class-path root of the legacy ALM overlay (where LEGACY_MARK lies), or "\0" without one. */
    public final String legacyRoot;
    private final Set<String> hiddenRoots = new HashSet<>();
    IMixinTransformer transformer;

    /** alm is "modern", "legacy" or "none". */
    public TransformingClassLoader(ClassLoader parent, String alm, boolean rebalanced) {
        super("game", parent);
        this.parent = parent;
        this.alm = alm;
        this.rebalanced = rebalanced;
        URL mark = parent.getResource(LEGACY_MARK);
        String s = mark == null ? null : mark.toString();
        legacyRoot = s == null ? "\0" : s.substring(0, s.length() - LEGACY_MARK.length());
        // A stand-in mod left out at this start hides its whole root, its mods.toml included.
        try {
            for (URL u : Collections.list(parent.getResources(MODS_TOML))) {
                List<String> ids = Host.modIds(u);
                if (ids.contains("jujutsualm") && alm.equals("none") || ids.contains("jujutsurebalanced") && !rebalanced)
                    hiddenRoots.add(u.toString().substring(0, u.toString().length() - MODS_TOML.length()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                for (String p : PARENT_FIRST)
                    if (name.startsWith(p)) return parent.loadClass(name);
                c = findClass(name);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] b = untransformed(name);
        if (transformer != null) b = transformer.transformClassBytes(name, name, b);
        if (b == null) throw new ClassNotFoundException(name);
        return defineClass(name, b, 0, b.length);
    }

    /** The class file as it lies on the class path, or null; also what Mixin reads for its ClassNodes. */
    byte[] untransformed(String name) {
        URL u = getResource(name.replace('.', '/') + ".class");
        if (u == null) return null;
        try (InputStream in = u.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public URL getResource(String name) {
        List<URL> all = visible(name);
        return all.isEmpty() ? null : all.get(0);
    }

    @Override
    public Enumeration<URL> getResources(String name) {
        return Collections.enumeration(visible(name));
    }

    /** Whether a class-path root (a folder or jar URL prefix) belongs to a stand-in mod left out at this start. */
    private boolean hiddenRoot(String root) {
        if (root.equals(legacyRoot)) return !alm.equals("legacy");
        return hiddenRoots.contains(root);
    }

    private List<URL> visible(String name) {
        List<URL> out = new ArrayList<>();
        if (name.startsWith(REBALANCED) && !rebalanced) return out;
        if (name.startsWith(ALM)) {
            if (alm.equals("none")) return out;
            if (alm.equals("legacy") && name.startsWith(ALM + "data/SpinTraits")) return out;
        }
        try {
            Enumeration<URL> e = parent.getResources(name);
            while (e.hasMoreElements()) {
                URL u = e.nextElement();
                String url = u.toString();
                if (hiddenRoot(url.substring(0, url.length() - name.length()))) continue;
                if (url.startsWith(legacyRoot)) out.add(0, u); else out.add(u);
            }
        } catch (IOException ignored) {
        }
        return out;
    }
}
