/*
 * Tests the menu items end to end against the stub server and the Floodgate API stub. Each test
 * starts a fresh server with Floodgate marked enabled and loads the plug-in into a temporary data
 * folder. It then joins players through join, which ticks the scheduler once. Events go in through
 * fire, which returns each event for checks on its cancelled state, drops or items kept. menuItems
 * counts the menu items anywhere in a player's inventory, and lastMessage turns the latest chat
 * line back into section-coded text to compare with tr.
 */
package com.telnemex.kingdoms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnemex.kingdoms.managers.MenuItemManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.geysermc.cumulus.form.SimpleForm;
import org.geysermc.floodgate.api.FloodgateApi;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuItemTest {
    private static final ItemStack STONE = new ItemStack(Material.STONE, 1);
    @TempDir
    File dataFolder;
    private Server server;
    private Main plugin;
    private MenuItemManager manager;

    @BeforeEach
    void start() throws Exception {
        server = new Server();
        // This has to happen before loadPlugin, because onEnable creates the Bedrock forms manager
        // only if Floodgate is enabled by then.
        server.getPluginManager().addEnabledPlugin("floodgate");
        // JUnit gives each test its own empty folder, so messages.yml is copied anew and nothing
        // saved by one test is seen by another. The restart test calls start again on the same
        // folder.
        plugin = (Main) server.loadPlugin(dataFolder);
        manager = plugin.getMenuItemManager();
    }

    @Test
    void joinAndRespawnLeaveOneMemberItemInSlot8OrTheFirstFreeSlot() {
        Player player = join("alex", false);
        assertEquals(MenuItemManager.MEMBER_MODEL_DATA, player.getInventory().getItem(8).getItemMeta().getCustomModelData());
        // Copying the item into slot 0 makes two of them, and the respawn and the tick are
        // expected to bring this back to one.
        player.getInventory().setItem(0, player.getInventory().getItem(8));
        fire(new PlayerRespawnEvent(player));
        // server.join is used without a tick, so the stone is already in slot 8 when the scheduled
        // give runs. The item is then expected in slot 0, the first free slot.
        Player crowded = server.join("crowded");
        crowded.getInventory().setItem(8, STONE);
        Player full = server.join("full");
        // With all 36 storage slots full, no menu item is expected at all.
        fill(full);
        server.tick();
        assertEquals(1, menuItems(player));
        assertTrue(manager.isMenuItem(crowded.getInventory().getItem(0)));
        assertEquals(0, menuItems(full));
    }

    @Test
    void onlyBedrockAdminsGetTheAdminItemInSlot7() {
        Player javaOp = join("javaop", false);
        Player bedrockOp = join("bedrockop", true);
        Player tagged = join("tagged", true);
        javaOp.setOp(true);
        bedrockOp.setOp(true);
        // The test expects a scoreboard tag "OP" to make a Bedrock player an admin without op
        // status.
        tagged.getScoreboardTags().add("OP");
        // Op status set after joining only takes effect through a refresh.
        manager.refreshOnlinePlayers();
        for (Player admin : List.of(bedrockOp, tagged)) {
            assertEquals(MenuItemManager.ADMIN_MODEL_DATA, admin.getInventory().getItem(7).getItemMeta().getCustomModelData());
        }
        // Being op is not enough on Java: only the member item is expected.
        assertEquals(1, menuItems(javaOp));
    }

    @Test
    void deathKeepsMenuItemsOutOfTheDropsAndDropsThemForGoodAfterAnOptOut() {
        Player player = join("dies", false);
        // The drops hold the menu item and a stone. The menu item must move to the kept items,
        // leaving only the stone to drop.
        PlayerDeathEvent death = fire(new PlayerDeathEvent(player, new ArrayList<>(List.of(player.getInventory().getItem(8), STONE))));
        assertEquals(List.of(STONE), death.getDrops());
        assertEquals(1, death.getItemsToKeep().stream().filter(manager::isMenuItem).count());
        manager.removeMemberItem(player);
        // After the opt-out, the item kept from the last death is passed in as a drop and must
        // vanish from both lists.
        PlayerDeathEvent optedOut = fire(new PlayerDeathEvent(player, new ArrayList<>(death.getItemsToKeep())));
        assertTrue(optedOut.getDrops().isEmpty() && optedOut.getItemsToKeep().isEmpty());
    }

    @Test
    void menuItemCannotBeDroppedOrPickedUp() {
        Player player = join("dropper", false);
        Item ground = new Item(player.getInventory().getItem(8));
        assertTrue(fire(new PlayerDropItemEvent(player, ground)).isCancelled());
        assertTrue(fire(new EntityPickupItemEvent(player, ground)).isCancelled());
        // The ground entity is also expected to be removed, not just the pickup cancelled.
        assertTrue(ground.isDead());
    }

    @Test
    void menuItemCannotBePutIntoAChest() {
        Player player = join("chest", false);
        ItemStack menu = player.getInventory().getItem(8);
        // Raw slots count the 27 chest slots first, so 0 to 26 are the chest and higher numbers
        // are the player's own inventory.
        InventoryView chest = new InventoryView(new Inventory(InventoryType.CHEST, 27), player);
        assertTrue(clickCancelled(chest, 0, InventoryAction.PLACE_ALL, -1, null, menu));
        // Raw slot 62 lies in the player's part, so this shift-click would send the menu item into
        // the chest.
        assertTrue(clickCancelled(chest, 62, InventoryAction.MOVE_TO_OTHER_INVENTORY, -1, menu, null));
        // With number key 8 on chest slot 3, neither stack is given in the event. The test expects
        // the hotbar button alone to show that slot 8's menu item would enter the chest.
        assertTrue(clickCancelled(chest, 3, InventoryAction.HOTBAR_SWAP, 8, null, null));
        // The drag is cancelled as a whole because raw slot 2 is in the chest, even though raw
        // slot 40 is not.
        assertTrue(fire(new InventoryDragEvent(chest, menu, Set.of(2, 40))).isCancelled());
        // Raw slot 40 is in the player's own part, so this placement is allowed.
        assertFalse(clickCancelled(chest, 40, InventoryAction.PLACE_ALL, -1, null, menu));
        InventoryView own = new InventoryView(new Inventory(InventoryType.CRAFTING, 5), player);
        // A crafting view is the player's own inventory, so a shift-click there is expected to go
        // through.
        assertFalse(clickCancelled(own, 10, InventoryAction.MOVE_TO_OTHER_INVENTORY, -1, menu, null));
    }

    @Test
    void memberItemOpensTheModMenuOrElseTheMenuCommand() {
        Player modded = join("modded", false);
        // Claiming the channel makes the player count as having the companion mod.
        modded.getListeningPluginChannels().add("kingdoms:menu");
        click(modded, 8);
        assertEquals(List.of("kingdoms:menu open_menu"), modded.pluginMessages);
        Player plain = join("plain", false);
        click(plain, 8);
        assertEquals(plugin.tr("menu_items.remove_item"), lastMessage(plain));
        // Without the mod, the fallback is the same clickable line that "/menu" sends.
        assertEquals(ClickEvent.runCommand("/menu item"), plain.messages.get(plain.messages.size() - 1).clickEvent());
    }

    @Test
    void bedrockMemberFormButtonRemovesTheMemberItem() {
        Player player = join("bedrock", true);
        click(player, 8);
        SimpleForm form = FloodgateApi.getInstance().getSentForm(player.getUniqueId());
        assertEquals(plugin.tr("menu_items.member_name"), form.title());
        // Button 0 is the form's only button, and its handler toggles the member item away.
        form.answer(0);
        server.tick();
        assertEquals(0, menuItems(player));
    }

    @Test
    void adminItemOpensTheAdminFormOnlyForAdmins() {
        Player admin = join("admin", true);
        Player demoted = join("demoted", true);
        admin.setOp(true);
        demoted.setOp(true);
        manager.refreshOnlinePlayers();
        // demoted still holds the admin item from the refresh, but is no longer op when clicking
        // it.
        demoted.setOp(false);
        click(demoted, 7);
        assertEquals(plugin.tr("menu_items.admin_no_permission"), lastMessage(demoted));
        click(admin, 7);
        SimpleForm form = FloodgateApi.getInstance().getSentForm(admin.getUniqueId());
        assertEquals(plugin.tr("menu_items.admin_name"), form.title());
        form.answer(0);
        // The admin form's button runs a refresh, which is expected to take the stale admin item
        // away and leave demoted only the member item.
        assertEquals(1, menuItems(demoted));
    }

    @Test
    void menuItemCommandRemovesTheItemAndGivesItBack() {
        Player player = join("toggler", false);
        assertTrue(player.performCommand("menu item"));
        // A respawn after opting out must not give the item back.
        fire(new PlayerRespawnEvent(player));
        server.tick();
        assertEquals(0, menuItems(player));
        player.performCommand("menu item");
        server.tick();
        assertEquals(1, menuItems(player));
    }

    @Test
    void givingTheMemberItemToAFullInventoryFailsAndKeepsTheOptOut() {
        Player player = join("packed", false);
        manager.removeMemberItem(player);
        fill(player);
        assertFalse(manager.giveMemberItem(player));
        assertEquals(plugin.tr("menu_items.inventory_full"), lastMessage(player));
        // A failed give must not clear the opt-out.
        assertTrue(manager.hasOptedOut(player.getUniqueId()));
    }

    @Test
    void optingOutIsRememberedAfterARestart() throws Exception {
        manager.removeMemberItem(join("quitter", false));
        // Calling start again builds a new server and plug-in on the same data folder, so the
        // opt-out has to have been saved there.
        start();
        Player quitter = join("quitter", false);
        assertEquals(0, menuItems(quitter));
        assertEquals(1, menuItems(join("other", false)));
    }

    private Player join(String name, boolean bedrock) {
        Player player = server.join(name);
        if (bedrock) {
            FloodgateApi.getInstance().addBedrockPlayer(player.getUniqueId());
        }
        // The tick lets anything the plug-in scheduled on join run, such as handing out the menu
        // items.
        server.tick();
        return player;
    }

    private <E extends Event> E fire(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void click(Player player, int slot) {
        // A right click in the air with whatever item is in the given slot, as when using that
        // item.
        fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItem(slot), EquipmentSlot.HAND));
    }

    private boolean clickCancelled(InventoryView view, int rawSlot, InventoryAction action, int hotbarButton,
                                   ItemStack current, ItemStack cursor) {
        return fire(new InventoryClickEvent(view, rawSlot, action, hotbarButton, current, cursor)).isCancelled();
    }

    private long menuItems(Player player) {
        return Arrays.stream(player.getInventory().getContents()).filter(manager::isMenuItem).count();
    }

    private static void fill(Player player) {
        // Slots 0 to 35 are the hotbar and main storage, so armour and off-hand slots stay empty.
        for (int slot = 0; slot < 36; slot++) {
            player.getInventory().setItem(slot, STONE);
        }
    }

    private static String lastMessage(Player player) {
        return LegacyComponentSerializer.legacySection().serialize(player.messages.get(player.messages.size() - 1));
    }
}
