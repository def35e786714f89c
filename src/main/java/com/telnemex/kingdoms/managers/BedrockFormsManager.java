package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.Main;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.form.SimpleForm;
import org.geysermc.floodgate.api.FloodgateApi;

/** Sends the menus to Bedrock players as Floodgate forms. Created only when Floodgate is enabled. */
public final class BedrockFormsManager {
    private final Main plugin;

    public BedrockFormsManager(Main plugin) {
        this.plugin = plugin;
    }

    public boolean isBedrockPlayer(Player player) {
        return FloodgateApi.getInstance().isFloodgatePlayer(player.getUniqueId());
    }

    /** One button, which does what "/menu item" does. */
    public void openMemberForm(Player player) {
        sendForm(player, "menu_items.member_name", plugin.memberItemChoice(player), () -> plugin.toggleMemberItem(player));
    }

    /** One button, which resyncs everyone's menu items, as after a player gained or lost admin rights. */
    public void openAdminForm(Player player) {
        sendForm(player, "menu_items.admin_name", plugin.tr("menu_items.refresh_items"),
            () -> plugin.getMenuItemManager().refreshOnlinePlayers());
    }

    private void sendForm(Player player, String titleKey, String button, Runnable action) {
        FloodgateApi.getInstance().sendForm(player.getUniqueId(), SimpleForm.builder()
            .title(plugin.tr(titleKey))
            .button(button)
            .validResultHandler(response -> action.run())
            .build());
    }
}
