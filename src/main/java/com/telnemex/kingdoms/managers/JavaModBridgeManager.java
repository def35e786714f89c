package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.Main;

import java.nio.charset.StandardCharsets;

import org.bukkit.entity.Player;

/** Opens the menu through the companion client mod, which listens on the "kingdoms:menu" plugin channel. */
public final class JavaModBridgeManager {
    public static final String CHANNEL = "kingdoms:menu";
    private static final byte[] OPEN_MENU = "open_menu".getBytes(StandardCharsets.UTF_8);

    private final Main plugin;

    public JavaModBridgeManager(Main plugin) {
        this.plugin = plugin;
        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, CHANNEL);
    }

    /** False when the player's client has no companion mod, so the caller falls back to another menu. */
    public boolean tryOpenMenu(Player player) {
        if (!player.getListeningPluginChannels().contains(CHANNEL)) {
            return false;
        }
        player.sendPluginMessage(plugin, CHANNEL, OPEN_MENU);
        return true;
    }
}
