/*
 * Decides at mixin load which mixins apply, based on whether two optional mods are installed, and
 * rewrites one target class after its mixin is applied. onLoad fills the two presence flags that
 * shouldApplyMixin reads later, so it must run first; postApply then patches the execute methods
 * of the class that RangeAttackBlackFlashMixin targets.
 */
package dev.raldator.mixin;

import dev.raldator.compat.AlmHooks;

import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.LoadingModList;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class TraitsMixinPlugin implements IMixinConfigPlugin {
    private static boolean almPresent, rebalancedPresent;

    @Override public void onLoad(String mixinPackage) {
        almPresent = modPresent("jujutsualm", "com/jujutsualm/JujutsuAlm.class");
        rebalancedPresent = modPresent("jujutsurebalanced", "com/jujutsurebalanced/PlayerStatsHandler.class");
    }

    /**
     * Asks the loading mod list for the id; if that throws, it falls back to looking for a known
     * class file on the context class loader, and answers false if that throws too.
     */
    private static boolean modPresent(String id, String path) {
        try { return LoadingModList.get().getModFileById(id) != null; }
        catch (Throwable ignored) {
            try { return Thread.currentThread().getContextClassLoader().getResource(path) != null; }
            catch (Throwable ignoredAgain) { return false; }
        }
    }
    @Override public String getRefMapperConfig() { return null; }
    /**
     * Checks run in order and the first match wins: BaseRegenMixin, then an AlmHooks verdict, then
     * Alm names, then the named spin mixins, then Rebalanced names; anything else applies.
     */
    @Override public boolean shouldApplyMixin(String targetClass, String mixinClass) {
        if (mixinClass.endsWith(".BaseRegenMixin")) return !rebalancedPresent;
        var decision = AlmHooks.decision(mixinClass);
        // A decision of -1 defers to the name rules below; 0 skips the mixin and any other value
        // applies it.
        if (decision != -1) return decision != 0;
        if (mixinClass.contains(".Alm")) return almPresent;
        if (mixinClass.endsWith("AlmGuaranteedFreshSpinMixin")
            || mixinClass.endsWith("AlmFreshSpinMixin") || mixinClass.endsWith("AlmSpinHelperMixin")
            || mixinClass.endsWith("CTSpinScreenMixin")) return almPresent;
        if (mixinClass.contains("Rebalanced")) return rebalancedPresent;
        return true;
    }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClass, ClassNode target, String mixinClass, IMixinInfo info) {}

    @Override public void postApply(String targetClass, ClassNode target,
                                    String mixinClass, IMixinInfo info) {
        if (!mixinClass.endsWith(".RangeAttackBlackFlashMixin")) return;

        // Route each random roll in execute() through BlackFlashRoll.adjust(roll, entity in local 7)
        int hooks = 0;
        for (MethodNode method : target.methods) {
            if (!method.name.equals("execute")) continue;
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                // Matches no-argument calls that return a double: Math.random, or a method whose
                // name contains jujutsualm and ends in $random.
                if (!(insn instanceof MethodInsnNode call && call.desc.equals("()D")
                    && (call.owner.equals("java/lang/Math") && call.name.equals("random")
                    || call.name.contains("jujutsualm") && call.name.endsWith("$random")))) continue;

                InsnList hook = new InsnList();
                hook.add(new VarInsnNode(Opcodes.ALOAD, 7));
                hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                    "dev/raldator/fix/BlackFlashRoll", "adjust",
                    "(DLnet/minecraft/world/entity/Entity;)D", false));
                // Inserted right after the call, the double that the call left on the stack
                // becomes adjust's first argument, and adjust returns a double in its place, so
                // the code that follows is unchanged; maxStack grows by one for the pushed entity.
                method.instructions.insert(insn, hook);
                method.maxStack++;
                hooks++;
            }
        }
        // Zero matches, or several across all execute methods, fail the load instead of leaving
        // the roll partly hooked.
        if (hooks != 1) throw new IllegalStateException("Expected one Black Flash probability hook, found " + hooks);
    }
}
