// Stand-in for Paper's server (not Paper), which also does the host's part: loading plugin.yml and routing commands.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final Map<String, JavaPlugin> commandOwners = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();

    /**
     * This stub hands back its live list, which callers can change; Paper gives a read-only view.
     */
    public Collection<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File dataFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, dataFolder, (String) description.get("name"));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commandOwners.put(name, plugin));
        pluginManager.addEnabledPlugin(plugin.getName());
        plugin.onEnable();
        return plugin;
    }

    public Player join(String name) {
        Player player = new Player(this, name);
        onlinePlayers.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void tick() {
        scheduler.tick();
    }

    /**
     * The first word is matched exactly, with no aliases, lower-casing or permission check, unlike
     * Paper's command map.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        JavaPlugin owner = commandOwners.get(words[0]);
        if (owner == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return owner.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
