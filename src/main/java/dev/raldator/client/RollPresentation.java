/*
 * Turns a roll the server reports into a queue of trait reels, waits for an open spin screen to
 * show its result, and then draws one reel after another from both screen and HUD render events.
 * When the last reel ends it sends the token back through SpinNet.done. All state is static and
 * shared. receive resets it, and the token stays non-empty until completion is sent or the player
 * logs out.
 */
package dev.raldator.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.raldator.Trait;
import dev.raldator.roll.SpinNet;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays the rolled trait reels one at a time, after ALM's spin screen has revealed its result
 * (or straight away when no spin screen was waiting), then reports completion to the server.
 */
@Mod.EventBusSubscriber(modid = "raldator", value = Dist.CLIENT)
public final class RollPresentation {
    /**
     * Roll id sent back to the server; empty means nothing to present.
     */
    private static String token = "";
    private static final ArrayList<Integer> queue = new ArrayList<>();
    private static int index;
    private static boolean waiting;
    private static long started;
    private static float previous;

    public static boolean pending() {
        return !token.isEmpty();
    }

    /**
     * Each '1' at position i queues trait ordinal i, and characters past the trait count are
     * ignored, so "0101" queues 1 and 3. A non-empty string with no '1' keeps the token, so the
     * first ready frame reports completion at once.
     */
    public static void receive(String id, String rolled, boolean spinnerWasOpen) {
        token = id;
        queue.clear(); index = 0; started = 0L; previous = -1F;
        waiting = spinnerWasOpen;
        for (int i = 0; i < rolled.length() && i < Trait.values().length; i++)
            if (rolled.charAt(i) == '1') queue.add(i);
        if (rolled.isEmpty()) token = "";
    }

    /**
     * Looks only at fields declared on the object's own runtime class; any lookup or access
     * failure gives null, which the checks below treat as not finished.
     */
    private static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException ex) {
            return null;
        }
    }

    /**
     * The spin screen counts as finished once its result zoom reaches 0.9 and either the state is
     * SPECIAL_ANIM_DONE, or it is DONE with neither cinematic flag and the close delay is at least
     * 12. Another screen, or none, ends the wait at once, and clearing waiting skips these checks
     * on later frames.
     */
    private static boolean ready(Screen screen) {
        if (!waiting) return true;
        if (screen == null || !screen.getClass().getName().equals("com.jujutsualm.client.gui.CTSpinScreen")) {
            waiting = false; return true;
        }
        String state = field(screen, "state") instanceof Enum<?> value ? value.name() : "";
        boolean cinematic = Boolean.TRUE.equals(field(screen, "hasSixEyes"))
            || Boolean.TRUE.equals(field(screen, "hasSpecialCTAnimation"));
        Object zoom = field(screen, "resultZoom");
        Object close = field(screen, "closeDelayTicks");
        boolean done = zoom instanceof Number value && value.floatValue() >= 0.9F && (
            state.equals("SPECIAL_ANIM_DONE") || state.equals("DONE") && !cinematic
                && close instanceof Number ticks && ticks.intValue() >= 12);
        if (done) waiting = false;
        return done;
    }

    private static void render(Screen screen, GuiGraphics graphics) {
        if (token.isEmpty() || !ready(screen)) return;
        if (index >= queue.size()) { SpinNet.done(token); token = ""; return; }
        if (started == 0L) { started = System.nanoTime(); previous = -1F; }
        // Elapsed time in 50 ms units; each reel lasts 112 units, 5.6 seconds.
        float now = (System.nanoTime() - started) / 50_000_000F;
        if (now >= 112F) {
            index++; started = 0L;
            if (index >= queue.size()) { SpinNet.done(token); token = ""; }
            return;
        }

        // Keep ALM's spin screen from closing while the reels play.
        if (screen != null && screen.getClass().getName().equals("com.jujutsualm.client.gui.CTSpinScreen")) {
            try {
                Field delay = screen.getClass().getDeclaredField("closeDelayTicks");
                delay.setAccessible(true); delay.setInt(screen, 31);
            } catch (ReflectiveOperationException ignored) {}
        }
        var mc = Minecraft.m_91087_();
        TraitSpinFx.font = mc.f_91062_;
        TraitSpinFx.W = mc.m_91268_().m_85445_();
        TraitSpinFx.H = mc.m_91268_().m_85446_();
        TraitSpinFx.u = Math.min(TraitSpinFx.W, TraitSpinFx.H) / 270F;
        TraitSpinFx.curT = now; TraitSpinFx.lastT = previous;
        TraitSpinFx.shY = 0F; TraitSpinFx.shX = 0F;
        // Fades in over the first 8 units and out over the last 14: at 4 it is 0.5, and at 105 it
        // is 7/14 = 0.5.
        float fade = Math.min(1F, now / 8F) * Math.min(1F, (112F - now) / 14F);
        // The finally block restores the pose even if drawing throws, so later rendering keeps its
        // own transform.
        PoseStack pose = graphics.m_280168_(); pose.m_85836_(); pose.m_85837_(0D, 0D, 450D);
        try { TraitSpinFx.draw(graphics, queue.get(index), now, fade); }
        finally { pose.m_85849_(); }
        previous = now;
    }

    @SubscribeEvent
    public static void screen(ScreenEvent.Render.Post event) {
        render(event.getScreen(), event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void hud(RenderGuiEvent.Post event) {
        // Runs only while that client field is null, so this handler and the screen handler do not
        // both draw one frame.
        if (Minecraft.m_91087_().f_91080_ == null) render(null, event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Nothing is sent to SpinNet here, so a roll cut short by logout is never reported.
        token = ""; queue.clear();
    }
}
