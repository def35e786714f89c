// Stand-in for Paper's Messenger (not Paper): the channels each plug-in may send plugin messages on.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {
    private final Set<String> outgoingChannels = new HashSet<>();

    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
        outgoingChannels.add(plugin.getName() + " " + channel);
    }

    public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) {
        return outgoingChannels.contains(plugin.getName() + " " + channel);
    }
}
