// Stand-in for jujutsucraft's mob effects; only the effects the mods use. The technique and reverse technique
// effects run their procedure on every active tick, as the mod's effects do.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.procedures.CursedTechniqueOnPotionActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jujutsucraft");
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = register("cursed_technique", MobEffectCategory.BENEFICIAL, 0x7A3CC8,
            CursedTechniqueOnPotionActiveTickProcedure::execute);
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = register("reverse_cursed_technique", MobEffectCategory.BENEFICIAL,
            0xE8E8FF, ReverseCursedTechniqueOnEffectActiveTickProcedure::execute);
    public static final RegistryObject<MobEffect> FATIGUE = register("fatigue", MobEffectCategory.HARMFUL, 0x5A5A5A, null);
    public static final RegistryObject<MobEffect> COOLDOWN_TIME = register("cooldown_time", MobEffectCategory.HARMFUL, 0x303030, null);
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_COMBAT = register("cooldown_time_combat", MobEffectCategory.HARMFUL, 0x404040, null);
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_BACK_STEP = register("cooldown_time_back_step", MobEffectCategory.HARMFUL, 0x505050, null);
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = register("domain_expansion", MobEffectCategory.BENEFICIAL, 0x200040, null);
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = register("domain_amplification", MobEffectCategory.BENEFICIAL, 0x6080FF, null);
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = register("simple_domain", MobEffectCategory.BENEFICIAL, 0x80C0FF, null);
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = register("infinity_effect", MobEffectCategory.BENEFICIAL, 0xFFFFFF, null);
    public static final RegistryObject<MobEffect> PROJECTION_SORCERY = register("projection_sorcery", MobEffectCategory.BENEFICIAL, 0x40FF80, null);
    public static final RegistryObject<MobEffect> UNSTABLE = register("unstable", MobEffectCategory.HARMFUL, 0xFF4040, null);

    /** A procedure run with the entity's level and position. */
    public interface Tick {
        void run(LevelAccessor world, double x, double y, double z, Entity entity);
    }

    private static RegistryObject<MobEffect> register(String name, MobEffectCategory category, int color, Tick tick) {
        return REGISTRY.register(name, () -> new MobEffect(category, color) {
            @Override
            public boolean m_6584_(int duration, int amplifier) {
                return tick != null;
            }

            @Override
            public void m_6742_(LivingEntity entity, int amplifier) {
                tick.run(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
            }
        });
    }
}
