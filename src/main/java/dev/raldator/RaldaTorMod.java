/*
 * Registers one item and one effect for every Trait, plus two creative tabs that split the traits
 * by isCustom(). The static block fills each Trait's item and effect RegistryObject before the tab
 * fields initialise, because Java runs static initialisers in textual order. The constructor
 * attaches the three deferred registers to the mod event bus and registers the common config and
 * TraitNet. It then adds the legacy id remapper and the client-only SpinLegend hook.
 */
package dev.raldator;

import dev.raldator.client.SpinLegend;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("raldator")
public class RaldaTorMod {
    public static final String MODID = "raldator";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister
            .create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister
            .create(ForgeRegistries.MOB_EFFECTS, MODID);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, MODID);

    static {
        for (Trait t : Trait.values()) {
            // Item ids take an "item_" prefix, while effect ids use the trait id unchanged. Both
            // suppliers build their objects only when Forge fires registration.
            t.item = ITEMS.register("item_" + t.id, () -> new TraitItem(t));
            t.effect = EFFECTS.register(t.id, () -> new TraitEffect(t));
        }
    }

    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("traits", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.raldator"))
            .m_257737_(() -> new ItemStack(Trait.PERFECT_BODY.item.get()))
            .m_257501_((p, out) -> {
                // The display lambdas call item.get() only when tab contents are built, after
                // registration has filled the RegistryObjects. The two tabs test opposite
                // isCustom() values, so each trait lands in exactly one tab.
                for (Trait t : Trait.values())
                    if (!t.isCustom())
                        out.m_246326_(t.item.get());
            })
            .m_257652_());

    public static final RegistryObject<CreativeModeTab> TAB_CUSTOM = TABS.register("traits_custom",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("RaldaTor Custom"))
                    .m_257737_(() -> new ItemStack(Trait.CUSTOM.item.get()))
                    .m_257501_((p, out) -> {
                        for (Trait t : Trait.values())
                            if (t.isCustom())
                                out.m_246326_(t.item.get());
                    })
                    .m_257652_());

    public RaldaTorMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Entries added to a DeferredRegister reach the game only after the register is attached
        // to the mod bus here.
        ITEMS.register(bus);
        EFFECTS.register(bus);
        TABS.register(bus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TraitConfig.SPEC);
        TraitNet.register();
        // Optional hooks; a failure here does not stop loading.
        try {
            MinecraftForge.EVENT_BUS.addListener(LegacyRemap::onMissing);
        } catch (Throwable ignored) {
        }
        try {
            // The nested supplier keeps the SpinLegend reference inside a lambda that runs only on
            // the client dist.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> SpinLegend.register());
        } catch (Throwable ignored) {
        }
    }
}
