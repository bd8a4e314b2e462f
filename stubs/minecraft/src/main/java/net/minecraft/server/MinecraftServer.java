// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer: holds the world folder, levels, players,
// profile cache, advancements and commands. It has no tick loop; the host drives ticks, joins and saving.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements CommandSource {
    /** Host hook: prints the server's own messages (console output, `say`). */
    public static Consumer<String> CONSOLE = System.out::println;

    private static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    /** Host hook: the levels by dimension key (minecraft:dimension / minecraft:overworld is the overworld). */
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    private final Path worldPath;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private final GameProfileCache profileCache;

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        this.profileCache = new GameProfileCache(worldPath.resolve("usercache.json").toFile());
    }

    /** overworld. */
    public final ServerLevel m_129783_() {
        return levels.get(OVERWORLD);
    }

    /** getWorldPath. */
    public Path m_129843_(LevelResource resource) {
        return worldPath.resolve(resource.m_78187_()).normalize();
    }

    /** getAdvancements. */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** getCommands. */
    public Commands m_129892_() {
        return commands;
    }

    /** getProfileCache. */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }

    @Override
    public void m_213846_(Component message) {
        CONSOLE.accept("[server] " + message.getString());
    }
}
