/*
 * Takes over the handling of CTApplyPacket: at the head of handle it queues AlmCompat.finish with
 * the sending player and the packet's techniqueId and sixEyes, marks the packet handled and
 * cancels the original body.
 */
package dev.raldator.mixin;

import dev.raldator.compat.AlmCompat;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.jujutsualm.network.CTApplyPacket", remap = false)
public class AlmApplyResultMixin {
	@Shadow @Final private int techniqueId;
	@Shadow @Final private boolean sixEyes;

	@Inject(method = "handle", at = @At("HEAD"), remap = false, cancellable = true)
	private void result(Supplier<NetworkEvent.Context> supplier, CallbackInfo info) {
		NetworkEvent.Context context = supplier.get();
		// Queued work runs later on the main server thread, not on the network thread that calls
		// handle.
		context.enqueueWork(() -> AlmCompat.finish(context.getSender(), techniqueId, sixEyes));
		context.setPacketHandled(true);
		info.cancel();
	}
}
