// Stand-in for Minecraft 1.20.1's client side in the integrated game: the one local client with its own level and
// copies of the entities its player tracks, its screens, input, frames (drawn into an image) and player renderers.
package stubhost.game;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

final class Client {
    private final Server server;
    private final Minecraft mc = Minecraft.m_91087_();
    /** The player renderers by model, set up once (with the mods' layers) when the first world opens. */
    private static Map<String, PlayerRenderer> renderers;
    private final Map<UUID, Entity> copies = new HashMap<>();
    /** The server player whose client this is; null while no player has the client. */
    ServerPlayer owner;
    private ClientLevel level;
    private double mouseX, mouseY;

    Client(Server server) {
        this.server = server;
        if (renderers != null) return;
        renderers = Map.of("default", new PlayerRenderer(false), "slim", new PlayerRenderer(true));
        server.mods.postMod(new EntityRenderersEvent.AddLayers(renderers));
        server.mods.postMod(new RegisterShadersEvent(id -> Optional.ofNullable(server.mods.loader
                .getResource("assets/" + id.m_135827_() + "/" + id.m_135815_())).map(Resource::new)));
    }

    /**
     * Forge's client posts ClientPlayerNetworkEvent.LoggingIn when its player logs in, but
     * connecting here posts no event; only disconnect posts one.
     */
    void connect(ServerPlayer player) {
        owner = player;
        level = new ClientLevel(player.m_9236_().m_46472_());
        mc.f_91073_ = level;
        LocalPlayer local = new LocalPlayer(level, player.m_36316_());
        mc.f_91074_ = local;
        copies.put(player.m_20148_(), local);
        level.m_7967_(local);
    }

    void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.m_91152_(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        level = null;
        owner = null;
        copies.clear();
    }

    /** After a respawn the client gets a new local player in the same level. */
    void respawn(ServerPlayer player) {
        owner = player;
        copies.remove(player.m_20148_()).m_146870_();
        LocalPlayer local = new LocalPlayer(level, player.m_36316_());
        mc.f_91074_ = local;
        copies.put(player.m_20148_(), local);
        level.m_7967_(local);
    }

    /** Brings the client's copies in line with what its player sees: new ones made, gone ones removed, state copied. */
    void sync() {
        if (owner == null) return;
        Set<UUID> seen = new HashSet<>();
        for (Entity e : server.level.allEntities()) {
            if (e != owner && !server.tracking(e).contains(owner)) continue;
            Entity copy = copies.get(e.m_20148_());
            boolean paired = copy == null;
            if (paired) {
                copy = e instanceof Player p ? new RemotePlayer(level, p.m_36316_()) : e.m_6095_().m_20615_(level);
                if (copy == null) continue;
                copy.m_20084_(e.m_20148_());
                List<SynchedEntityData.DataValue<?>> values = e.m_20088_().m_252804_();
                if (values != null) copy.m_20088_().m_135356_(values);
                copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                copies.put(e.m_20148_(), copy);
                level.m_7967_(copy);
            }
            seen.add(e.m_20148_());
            List<SynchedEntityData.DataValue<?>> dirty = e.m_20088_().m_135378_();
            if (dirty != null) copy.m_20088_().m_135356_(dirty);
            copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
            copy.m_5616_(e.m_6080_());
            // As in the game, effects reach a client when it starts seeing an entity, and later only its own.
            if (e instanceof LivingEntity from && copy instanceof LivingEntity to) {
                if (paired || e == owner) copyEffects(from, to);
                to.m_21153_(from.m_21223_());
            }
        }
        copies.entrySet().removeIf(c -> {
            if (seen.contains(c.getKey()) || c.getKey().equals(owner.m_20148_())) return false;
            c.getValue().m_146870_();
            return true;
        });
    }

    private static void copyEffects(LivingEntity from, LivingEntity to) {
        for (MobEffectInstance i : new ArrayList<>(to.m_21220_()))
            if (!from.m_21023_(i.m_19544_())) to.m_21195_(i.m_19544_());
        for (MobEffectInstance i : from.m_21220_()) {
            MobEffectInstance c = to.m_21124_(i.m_19544_());
            if (c != null && c.m_19564_() == i.m_19564_()) continue;
            to.m_21195_(i.m_19544_());
            to.m_7292_(new MobEffectInstance(i.m_19544_(), i.m_19557_(), i.m_19564_(), i.m_19571_(), i.m_19572_()));
        }
    }

    /** The client's copy of a server entity, or null. */
    Entity copy(UUID id) {
        return copies.get(id);
    }

    /** A vanilla packet from the server for a player's client. */
    void packet(ServerPlayer player, Packet<?> packet) {
        if (owner == null || !owner.m_20148_().equals(player.m_20148_())) {
            System.out.println("[network] " + packet.getClass().getSimpleName() + " to client of " + player.m_36316_().getName() + " dropped (no client)");
        } else if (packet instanceof ClientboundSetEntityMotionPacket m && copies.get(m.entity) != null) {
            copies.get(m.entity).m_20256_(m.motion);
            System.out.println("[client] motion of " + copies.get(m.entity).m_7755_().getString() + " set to " + m.motion);
        }
    }

    void tick() {
        if (owner == null) return;
        level.tickEntities();
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
    }

    // Verbs.

    private Screen screen() {
        if (mc.f_91080_ == null) throw new Game.Refusal("No screen is open");
        return mc.f_91080_;
    }

    void open(Screen s) {
        if (owner == null) throw new Game.Refusal("No client is connected");
        mc.m_91152_(s);
        System.out.println("Opened " + s.getClass().getSimpleName() + " \"" + s.m_96636_().getString() + "\"");
    }

    /** Frames: the open screen with its render event, or the HUD's render event when none is open. */
    void frame(int n) {
        for (int i = 0; i < n; i++) {
            GuiGraphics g = mc.beginFrame();
            Screen s = mc.f_91080_;
            if (s == null) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
            } else {
                s.m_88315_(g, (int) mouseX, (int) mouseY, 1.0F);
                MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g));
            }
        }
    }

    void screen(String file) throws IOException {
        frame(1);
        Screen s = mc.f_91080_;
        System.out.println(s == null ? "No screen is open (HUD drawn)" : "Screen " + s.getClass().getName() + " \"" + s.m_96636_().getString() + "\"");
        if (file == null) return;
        Minecraft.writeFrame(new File(file));
        System.out.println("Wrote " + file);
    }

    void click(double x, double y, int button) {
        Screen s = screen();
        mouseX = x;
        mouseY = y;
        // Forge's MouseButtonPressed.Pre also carries the mouse position and button, but the event
        // made here holds the screen alone, so a listener finds no position or button in it.
        boolean canceled = MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s));
        System.out.println("click (" + x + ", " + y + ") " + (canceled ? "taken by a listener" : s.m_6375_(x, y, button) ? "handled" : "not handled"));
    }

    void scroll(double x, double y, double delta) {
        Screen s = screen();
        mouseX = x;
        mouseY = y;
        // As with clicks, this event holds only the screen and the delta, while Forge's
        // MouseScrolled.Pre also carries the mouse position.
        boolean canceled = MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(s, delta));
        System.out.println("scroll " + delta + " at (" + x + ", " + y + ") " + (canceled ? "taken by a listener" : s.m_6050_(x, y, delta) ? "handled" : "not handled"));
    }

    void type(String text) {
        Screen s = screen();
        int handled = 0;
        for (char c : text.toCharArray()) if (s.m_5534_(c, 0)) handled++;
        System.out.println("typed \"" + text + "\": " + handled + " of " + text.length() + " characters handled");
    }

    void key(int code) {
        System.out.println("key " + code + (screen().m_7933_(code, 0, 0) ? " handled" : " not handled"));
    }

    /** Draws a player through its player renderer (the default skin's model: slim for odd UUID hashes, as the game picks). */
    void render(String name) {
        if (level == null) throw new Game.Refusal("No client is connected");
        AbstractClientPlayer player = null;
        for (Player p : level.m_6907_()) if (p.m_36316_().getName().equals(name) && p instanceof AbstractClientPlayer c) player = c;
        if (player == null) throw new Game.Refusal("The client sees no player named " + name);
        String model = (player.m_20148_().hashCode() & 1) == 1 ? "slim" : "default";
        System.out.println("[render] " + name + " with the " + model + " player model");
        renderers.get(model).m_7392_(player, player.m_146908_(), 1.0F, new PoseStack(), type -> new BufferBuilder(), 0xF000F0);
    }
}
