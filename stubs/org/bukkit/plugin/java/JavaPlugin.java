// Stand-in for Paper's JavaPlugin (not Paper): the server hands it its name and data folder through init.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;
    private String name;

    public final void init(Server server, File dataFolder, String name) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.name = name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public String getName() {
        return name;
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    /**
     * A failed write throws IllegalStateException here, whereas Bukkit logs it. A missing resource
     * that must be written fails with NullPointerException, not Bukkit's IllegalArgumentException.
     */
    public void saveResource(String resourcePath, boolean replace) {
        File target = new File(dataFolder, resourcePath);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (replace || !target.exists()) {
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), in.readAllBytes());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + target, e);
        }
    }
}
