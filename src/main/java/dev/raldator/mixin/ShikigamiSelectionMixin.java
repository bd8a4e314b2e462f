package dev.raldator.mixin;

import org.spongepowered.asm.mixin.Mixin;

/*
 * Empty marker mixin on the technique key-change procedure.
 */
@Mixin(targets = "net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure",
       remap = false, priority = -2000000000)
public abstract class ShikigamiSelectionMixin {}
