/*
 * Sets up the plug-in when the server enables it and handles "/menu". onEnable loads messages.yml,
 * copying the bundled file on the first run, then builds the mod bridge, the Floodgate form
 * manager when Floodgate is enabled, and the menu-item manager. It registers that manager as a
 * listener and runs it once over the players already online. tr, memberItemChoice and
 * toggleMemberItem are the shared steps that the chat command and the Bedrock forms both call back
 * into. getBedrockFormsManager gives null when Floodgate was not enabled at start-up.
 */
package com.telnemex.kingdoms;

import com.telnemex.kingdoms.managers.BedrockFormsManager;
import com.telnemex.kingdoms.managers.JavaModBridgeManager;
import com.telnemex.kingdoms.managers.MenuItemManager;

import java.io.File;

import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {
    private YamlConfiguration messages;
    private JavaModBridgeManager javaModBridgeManager;
    private BedrockFormsManager bedrockFormsManager;
    private MenuItemManager menuItemManager;

    @Override
    public void onEnable() {
        File messagesFile = new File(getDataFolder(), "messages.yml");
        // The bundled default is copied only when no file exists, so an edited copy in the data
        // folder is kept.
        if (!messagesFile.exists()) {
            saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(messagesFile);
        javaModBridgeManager = new JavaModBridgeManager(this);
        // Checked once, at enable time, so Floodgate has to be enabled before this plug-in for
        // Bedrock forms to exist.
        if (getServer().getPluginManager().isPluginEnabled("floodgate")) {
            bedrockFormsManager = new BedrockFormsManager(this);
        }
        menuItemManager = new MenuItemManager(this);
        getServer().getPluginManager().registerEvents(menuItemManager, this);
        // Players already online when the plug-in enables fired no join event that the new
        // listener could see, so they are brought up to date here.
        menuItemManager.refreshOnlinePlayers();
    }

    /** "/menu" sends the member menu as a chat line that runs "/menu item", which removes or gives back the item. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // For the console or any other non-player sender this returns false, which makes Bukkit
        // show the command's usage.
        if (!(sender instanceof Player player)) {
            return false;
        }
        // Only "item" as the first word, in any case, toggles; no argument or any other word sends
        // the clickable choice line.
        if (args.length > 0 && args[0].equalsIgnoreCase("item")) {
            toggleMemberItem(player);
            return true;
        }
        // For example, a player who holds the member item gets the remove_item text, and clicking
        // it runs "/menu item", which removes the item.
        player.sendMessage(LegacyComponentSerializer.legacySection().deserialize(memberItemChoice(player))
            .clickEvent(ClickEvent.runCommand("/menu item")));
        return true;
    }

    public String memberItemChoice(Player player) {
        return tr(menuItemManager.hasMemberItem(player) ? "menu_items.remove_item" : "menu_items.take_item");
    }

    public void toggleMemberItem(Player player) {
        if (menuItemManager.hasMemberItem(player)) {
            menuItemManager.removeMemberItem(player);
        } else {
            menuItemManager.giveMemberItem(player);
        }
    }

    /** The message with its '&' colour codes turned into colours, or the key itself when there is none. */
    public String tr(String key) {
        String message = messages.getString(key);
        // The '&' must be followed by a colour or format code, so "&cHi" becomes "§cHi" while "&z"
        // stays as it is. A value that is missing or is not a string gives the key back.
        return message == null ? key : message.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    public JavaModBridgeManager getJavaModBridgeManager() {
        return javaModBridgeManager;
    }

    public BedrockFormsManager getBedrockFormsManager() {
        return bedrockFormsManager;
    }

    public MenuItemManager getMenuItemManager() {
        return menuItemManager;
    }
}
