// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.Criterion; triggers are not modelled, criteria are
// only granted and revoked by name.
package net.minecraft.advancements;

public class Criterion {
}
