/*
 * Derives a shikigami's look, body plan, abilities and combat stats deterministically from mobId,
 * ownerId, power and a packed grade/level. Appearance, Morphology and HybridDesign share one seed
 * mixed from both ids. Tint and visual scale use a second random source, and body and abilities
 * use a third. Stats come from GradePower, called in pairs around CustomTrait.shikiScale for each
 * index (3 health, 5 damage, 6 speed, 0 upkeep).
 */
package com.example.jjshikigami;

import com.example.jjshikigami.model.Morphology;

import dev.raldator.CustomTrait;
import dev.raldator.ShikiHooks;
import dev.raldator.fix.GradePower;

import java.util.ArrayList;
import java.util.List;

public final class Traits {
	public enum Body {
		QUADRUPED, SERPENT, AVIAN, BIPED, ARACHNID, WISP
	}

	public enum Ability {
		BITE_DASH, CURSED_BOLT, GUARD_OWNER, REGEN, SHOCKWAVE, LIFESTEAL
	}

	public final long seed;
	public final Appearance appearance;
	public final HybridDesign hybrid;
	public final Morphology morphology;
	public final float visualScale;
	public final float tintRed, tintGreen, tintBlue;
	public final Body body;
	public final float scale;
	public final int legs;
	public final int eyes;
	public final int segments;
	public final boolean horns, tail, wings, spikes, mane;
	public final float hueShift;
	public final float satShift;
	public final float valShift;
	public final int markingCount;
	public final int tier;
	public final double maxHealth, damage, speed, upkeep, armor, damageTakenMultiplier;
	public final double jtRawHealth, jtRawDamage, jtRawSpeed, jtRawDrain;
	public final List<Ability> abilities = new ArrayList<>();

	/**
	 * Uses power as the summoning technique power too.
	 */
	public Traits(int mobId, int ownerId, double power, double packedLevel) {
		this(mobId, ownerId, power, packedLevel, power);
	}

	public Traits(int mobId, int ownerId, double power, double packedLevel, double summoningTechniquePower) {
		int grade = ShikiHooks.encGrade(packedLevel);
		double level = ShikiHooks.encLevel(packedLevel);
		this.seed = mobId;
		this.appearance = Appearance.choose(mobId, ownerId);
		this.morphology = new Morphology(((long) mobId << 32) ^ ownerId, appearance.ordinal());
		this.hybrid = new HybridDesign(((long) mobId << 32) ^ ownerId, appearance);
		// Seeded from the ids alone, so the same pair always gets the same visual scale (0.88 to
		// 1.12) and tint.
		var visualRng = new java.util.Random(mobId * 0x9E3779B97F4A7C15L + ownerId);
		this.visualScale = 0.88F + visualRng.nextFloat() * 0.24F;
		float intensity = 0.58F + visualRng.nextFloat() * 0.14F;
		// Each channel is intensity times 0.78 to 1.0 from the matching byte of hybrid.accent.
		// Byte 255 gives intensity × 1.0, and byte 0 gives intensity × 0.78.
		this.tintRed = intensity * (0.78F + ((hybrid.accent >> 16) & 255) / 255F * 0.22F);
		this.tintGreen = intensity * (0.78F + ((hybrid.accent >> 8) & 255) / 255F * 0.22F);
		this.tintBlue = intensity * (0.78F + (hybrid.accent & 255) / 255F * 0.22F);
		// Note the precedence: ownerId is multiplied before the XOR. Draws from rng happen in a
		// fixed order, so inserting or reordering a draw changes every later trait for the same
		// ids.
		var rng = new java.util.Random(((long) mobId << 32) ^ ownerId * 0x9E3779B97F4A7C15L);
		// power below 1 is raised to 1 before it feeds compression and upkeep.
		double clamped = Math.max(1.0D, power);
		int absoluteLevel = Math.min(5,
				1 + (int) (Math.log10(Math.max(1.0D, summoningTechniquePower)) * 1.15D + level / 80.0D));
		this.tier = GradePower.tier(grade);
		this.body = Body.values()[rng.nextInt(Body.values().length)];
		// The random part spans 0.7 to 1.2, plus 0.18 per tier.
		this.scale = 0.7F + rng.nextFloat() * 0.5F + tier * 0.18F;
		this.legs = switch (body) {
		case QUADRUPED -> 4;
		case BIPED, AVIAN -> 2;
		// Arachnids get 6 or 8 legs; serpents fall to the default and get 0.
		case ARACHNID -> 6 + rng.nextInt(2) * 2;
		case WISP -> 0;
		default -> 0;
		};
		// Serpents get 5 to 9 segments plus tier; other bodies get none.
		this.segments = body == Body.SERPENT ? 5 + rng.nextInt(5) + tier : 0;
		this.eyes = 1 + rng.nextInt(4);
		this.horns = rng.nextFloat() < 0.5F;
		this.tail = body != Body.WISP && rng.nextFloat() < 0.7F;
		this.wings = body == Body.AVIAN || rng.nextFloat() < 0.2F;
		this.spikes = rng.nextFloat() < 0.4F;
		this.mane = rng.nextFloat() < 0.3F;
		this.hueShift = (rng.nextFloat() - 0.5F) * 0.25F;
		this.satShift = (rng.nextFloat() - 0.5F) * 0.4F;
		this.valShift = (rng.nextFloat() - 0.5F) * 0.3F;
		this.markingCount = 2 + rng.nextInt(6);
		var all = Ability.values();
		// Ability count is 1 + (tier + 1) / 2, capped at 6. Tier 0 gives 1, tier 3 gives 3, tier 5
		// gives 4.
		int count = Math.min(all.length, 1 + (tier + 1) / 2);
		// floorMod keeps the offset in 0..5 for negative ids; for example, ownerId -1 gives 5.
		int start = Math.floorMod(ownerId, all.length);
		// Draws repeat until count distinct abilities are collected, so duplicates only cost extra
		// rng draws.
		while (abilities.size() < count) {
			Ability a = all[(start + rng.nextInt(all.length)) % all.length];
			if (!abilities.contains(a))
				abilities.add(a);
		}
		// Power 4000 gives compression 1, which makes the health input 600.
		double compression = clamped / 4000.0D;
		// For each stat the raw value is read before the shikiScale call with the same grade and
		// index, and the scaled value after it.
		this.jtRawHealth = GradePower.raw(grade, 3);
		CustomTrait.shikiScale(600.0D * compression, grade, 3);
		this.maxHealth = GradePower.scaled(grade, 3);
		this.jtRawDamage = GradePower.raw(grade, 5);
		CustomTrait.shikiScale(105.35055699999998D * compression, grade, 5);
		this.damage = GradePower.scaled(grade, 5);
		this.armor = GradePower.armor(grade);
		this.damageTakenMultiplier = GradePower.resistance(grade);
		this.jtRawSpeed = GradePower.raw(grade, 6);
		// Before the 1.5 factor, the speed input at tier 0 lies between 0.28 and 0.34.
		CustomTrait.shikiScale(1.5D * (0.28D + 0.02D * tier + rng.nextFloat() * 0.06D), grade, 6);
		this.speed = GradePower.scaled(grade, 6);
		this.jtRawDrain = GradePower.raw(grade, 0);
		// Upkeep input is clamped × 0.0025 × tier with a floor of 1. Power 4000 at tier 2 gives
		// 20; at tier 0 it is always 1.
		CustomTrait.shikiScale(Math.max(1.0D, clamped * 0.0025D * tier), grade, 0);
		this.upkeep = GradePower.scaled(grade, 0);
	}

	public boolean has(Ability a) {
		return abilities.contains(a);
	}
}
