// Stand-in for Forge's net.minecraftforge.common.loot.LootModifier: a global loot modifier gated by loot conditions.
package net.minecraftforge.common.loot;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    /** Host hook: decodes one loot condition object; while null, only an empty "conditions" list can be read. */
    public static Function<JsonElement, LootItemCondition> conditionParser;

    /** The "conditions" JSON array. */
    public static final Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = json -> {
        var array = json.getAsJsonArray();
        LootItemCondition[] out = new LootItemCondition[array.size()];
        for (int i = 0; i < out.length; i++) {
            // Without a conditionParser, any non-empty conditions array fails here; Forge decodes
            // any registered loot condition instead.
            if (conditionParser == null) throw new IllegalArgumentException("Unsupported loot condition " + array.get(i));
            out[i] = conditionParser.apply(array.get(i));
        }
        return out;
    };

    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LOOT_CONDITIONS_CODEC.fieldOf("conditions").forGetter(lm -> lm.conditions));
    }

    /** Runs doApply only when every condition holds. */
    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition c : conditions)
            if (!c.test(context)) return generatedLoot;
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
