/*
 * Decides mixin use from which ALM class files are on the classpath: mixins whose names contain
 * .AlmModern need SpinTraits, and four legacy mixins need CTApplyPacket with SpinTraits absent.
 */
package dev.raldator.compat;

/** Decides from the classpath which ALM mixins apply. */
public final class AlmHooks {
    private static boolean exists(String path) {
        return AlmHooks.class.getClassLoader().getResource(path) != null
            || Thread.currentThread().getContextClassLoader().getResource(path) != null;
    }

    public static boolean modern() {
        return exists("com/jujutsualm/data/SpinTraits.class");
    }

    /** 1 applies the mixin, 0 skips it, -1 leaves it undecided. */
    public static int decision(String mixinClass) {
        // A plain substring test, so any mixin name containing .AlmModern falls in this case.
        if (mixinClass.contains(".AlmModern"))
            return modern() ? 1 : 0;
        if (mixinClass.endsWith(".AlmFreshSpinMixin")
                || mixinClass.endsWith(".AlmGuaranteedFreshSpinMixin")
                || mixinClass.endsWith(".AlmApplyResultMixin")
                || mixinClass.endsWith(".AlmSpinHelperMixin"))
            return modern() || !exists("com/jujutsualm/network/CTApplyPacket.class")
                ? 0 : 1;
        return -1;
    }
}
