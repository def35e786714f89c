// Stand-in for Paper's Player (not Paper). The client is not modelled: what it is sent is kept in the public lists,
// and the channels its mod listens on in a set.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements HumanEntity, CommandSender {
    public final Set<String> permissions = new HashSet<>();
    public final List<Component> messages = new ArrayList<>();
    public final List<String> pluginMessages = new ArrayList<>();
    private final Set<String> scoreboardTags = new HashSet<>();
    private final Set<String> listeningPluginChannels = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Server server;
    private final UUID uniqueId;
    private boolean op;

    public Player(Server server, String name) {
        this.server = server;
        // As an offline-mode server does, so the same name is the same player.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Only names added to permissions count, so ops get nothing extra, unlike Paper, where ops
     * hold op-default permissions.
     */
    public boolean hasPermission(String name) {
        return permissions.contains(name);
    }

    public Set<String> getScoreboardTags() {
        return scoreboardTags;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Always null here, where Paper gives an empty air stack.
     */
    public ItemStack getItemOnCursor() {
        return null;
    }

    public void updateInventory() {
    }

    @Override
    public void sendMessage(String message) {
        sendMessage(LegacyComponentSerializer.legacySection().deserialize(message));
    }

    public void sendMessage(Component message) {
        messages.add(message);
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public Set<String> getListeningPluginChannels() {
        return listeningPluginChannels;
    }

    /**
     * The message is recorded even when the client does not listen on the channel, whereas Paper
     * would not send it.
     */
    public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Channel " + channel + " is not registered");
        }
        pluginMessages.add(channel + " " + new String(message, StandardCharsets.UTF_8));
    }
}
