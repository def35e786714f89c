/*
 * Keeps a tagged paper "menu item" in each player's inventory that opens the member or admin menu
 * when clicked, and stops it from leaving that inventory. Items are recognized only through two
 * persistent-data tags checked by getRole. The drop, pickup, inventory and interact handlers
 * cancel actions involving such an item and call scheduleRefresh, which one tick later runs
 * refreshInventory to leave at most one fresh copy per role the player should have. The member
 * item goes to everyone not in optedOutPlayers, a set loaded from menu_items.yml at construction
 * and rewritten on each change; the admin item goes only to admins detected as Bedrock players. On
 * death the items move from the drops into the kept items.
 */
package com.telnemex.kingdoms.managers;

import com.telnemex.kingdoms.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Registered as a Bukkit listener; per-instance state is the opt-out set plus the keys and data
 * file fixed at construction.
 */
public final class MenuItemManager implements Listener {
    public static final int MEMBER_MODEL_DATA = 910301;
    public static final int ADMIN_MODEL_DATA = 910302;
    private static final String MEMBER_ROLE = "member";
    private static final String ADMIN_ROLE = "admin";
    /**
     * The value stored under signatureKey is this prefix followed by the lower-case role, e.g.
     * "aura-menu-item-v1:admin".
     */
    private static final String SIGNATURE_PREFIX = "aura-menu-item-v1:";

    private static final LegacyComponentSerializer LEGACY_SERIALIZER = LegacyComponentSerializer.legacySection();
    /**
     * Top-level YAML section under which each opted-out UUID is stored as a boolean, giving keys
     * like member.<uuid>: true.
     */
    private static final String MEMBER_STORAGE_KEY = "member";

    private final Main plugin;
    private final NamespacedKey roleKey;
    private final NamespacedKey signatureKey;
    private final File dataFile;
    // Players who removed their member item and should not get it back automatically
    private final Set<UUID> optedOutPlayers = new HashSet<>();

    /**
     * Loads opt-outs right away so the set is filled before any join or respawn event triggers a
     * refresh.
     */
    public MenuItemManager(Main plugin) {
        this.plugin = plugin;
        this.roleKey = new NamespacedKey(plugin, "menu_item_role");
        this.signatureKey = new NamespacedKey(plugin, "menu_item_signature");
        this.dataFile = new File(plugin.getDataFolder(), "menu_items.yml");
        loadOptOuts();
    }

    /**
     * Runs refreshInventory immediately rather than through the scheduler, for every player online
     * at call time.
     */
    public void refreshOnlinePlayers() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            refreshInventory(player);
        }
    }

    /**
     * Delays the refresh by one tick so it runs after the current event, and any cancellation, has
     * been applied to the inventory; the online check skips players who left during that tick.
     */
    public void scheduleRefresh(Player player) {
        if (player == null) {
            return;
        }
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline()) {
                refreshInventory(player);
            }
        }, 1L);
    }

    /**
     * An item counts only when getRole accepts both tags; a paper with just the role tag, or any
     * other item, is not a menu item.
     */
    public boolean isMenuItem(ItemStack stack) {
        return getRole(stack) != null;
    }

    public boolean hasOptedOut(UUID playerId) {
        return playerId != null && optedOutPlayers.contains(playerId);
    }

    public boolean hasMemberItem(Player player) {
        return player != null && hasRoleItem(player.getInventory(), MEMBER_ROLE);
    }

    /**
     * Returns true when the player ends up holding the item. If one is already present, the
     * opt-out is cleared and the copies are normalized to a single fresh one instead of adding
     * another.
     */
    public boolean giveMemberItem(Player player) {
        if (player == null) {
            return false;
        }
        if (hasMemberItem(player)) {
            setOptedOut(player.getUniqueId(), false);
            syncRoleItem(player.getInventory(), MEMBER_ROLE, true);
            return true;
        }
        ItemStack item = createMenuItem(MEMBER_ROLE);
        // addItem returns the leftovers that did not fit; a non-empty map means the single item
        // was not placed, so the opt-out is left as it was.
        if (!player.getInventory().addItem(item).isEmpty()) {
            player.sendMessage(translateOr(
                "menu_items.inventory_full",
                "&eInventario cheio. Abra espaco para pegar o item."
            ));
            return false;
        }
        setOptedOut(player.getUniqueId(), false);
        scheduleRefresh(player);
        return true;
    }

    /**
     * Returns true only if at least one member item was found; the player is marked opted out only
     * in that case, so the later refresh does not hand the item back.
     */
    public boolean removeMemberItem(Player player) {
        if (player == null) {
            return false;
        }
        boolean removed = stripRoleItems(player, MEMBER_ROLE);
        if (removed) {
            setOptedOut(player.getUniqueId(), true);
        }
        scheduleRefresh(player);
        return removed;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        scheduleRefresh(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onRespawn(PlayerRespawnEvent event) {
        scheduleRefresh(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent event) {
        // Ignores off-hand events so a click is handled once per interaction; a null hand passes
        // through.
        if (event.getHand() != null && event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        Action action = event.getAction();
        // Physical actions such as stepping on pressure plates are skipped, so only clicks open a
        // menu.
        if (action != Action.RIGHT_CLICK_AIR
            && action != Action.RIGHT_CLICK_BLOCK
            && action != Action.LEFT_CLICK_AIR
            && action != Action.LEFT_CLICK_BLOCK) {
            return;
        }
        String role = getRole(event.getItem());
        if (role == null) {
            return;
        }
        Player player = event.getPlayer();
        // Cancelling stops the paper from being used on a block, whatever role it has.
        event.setCancelled(true);
        if (MEMBER_ROLE.equals(role)) {
            openMemberMenu(player);
            scheduleRefresh(player);
            return;
        }
        if (ADMIN_ROLE.equals(role)) {
            // Non-admins holding an admin item get a message; the refresh then removes the item,
            // since isBedrockAdmin is false for them.
            if (!isAdmin(player)) {
                player.sendMessage(plugin.tr("menu_items.admin_no_permission"));
                scheduleRefresh(player);
                return;
            }
            openAdminMenu(player);
            scheduleRefresh(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        List<ItemStack> itemsToKeep = new ArrayList<>();
        // Each menu item in the drops is replaced by a freshly built copy in itemsToKeep, so it is
        // neither dropped nor lost; an opted-out player's member item is removed from the drops
        // without a copy, so it vanishes.
        event.getDrops().removeIf(stack -> {
            String role = getRole(stack);
            if (role == null) {
                return false;
            }
            if (MEMBER_ROLE.equals(role) && hasOptedOut(player.getUniqueId())) {
                return true;
            }
            itemsToKeep.add(createMenuItem(role));
            return true;
        });
        // Removes menu items already in the kept list before adding the new copies, so the player
        // keeps one copy per dropped item rather than duplicates.
        event.getItemsToKeep().removeIf(this::isMenuItem);
        event.getItemsToKeep().addAll(itemsToKeep);
        scheduleRefresh(player);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onDrop(PlayerDropItemEvent event) {
        if (!isMenuItem(event.getItemDrop().getItemStack())) {
            return;
        }
        // Cancelling keeps the item in the inventory; the refresh then restores its slot and data.
        event.setCancelled(true);
        scheduleRefresh(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onPickup(EntityPickupItemEvent event) {
        if (!isMenuItem(event.getItem().getItemStack())) {
            return;
        }
        event.setCancelled(true);
        // Removing the item entity makes a menu item lying in the world disappear instead of
        // staying there; this applies to any entity, not only players.
        event.getItem().remove();
        if (event.getEntity() instanceof Player player) {
            scheduleRefresh(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryClick(InventoryClickEvent event) {
        if (event == null) {
            return;
        }
        // Clicks inside the player's own inventory screen are not blocked, so the item can be
        // rearranged there; only moves involving another container are cancelled.
        if (isMenuItemClick(event)) {
            event.setCancelled(true);
            if (event.getWhoClicked() instanceof Player player) {
                // Resends the inventory so the client drops its predicted result of the cancelled
                // click.
                player.updateInventory();
                scheduleRefresh(player);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryCreative(InventoryCreativeEvent event) {
        if (event == null) {
            return;
        }
        // Creative mode lets the client set slots directly, so both the cursor and the clicked
        // slot are checked.
        if (isMenuItem(event.getCursor()) || isMenuItem(event.getCurrentItem())) {
            event.setCancelled(true);
            if (event.getWhoClicked() instanceof Player player) {
                scheduleRefresh(player);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event == null) {
            return;
        }
        boolean draggingMenuItem = false;
        // Only the cursor item at drag start is checked, and only when a container other than the
        // player's own screen is open on top.
        if (isMenuItem(event.getOldCursor()) && event.getView() != null && event.getView().getTopInventory() != null) {
            InventoryType type = event.getView().getTopInventory().getType();
            if (type != InventoryType.CRAFTING && type != InventoryType.PLAYER) {
                // Raw slots below the top inventory size belong to that container; with a 27-slot
                // chest open, raw slots 0 to 26 mark a drag into the chest, while 27 and up are
                // the player's own slots.
                for (int slot : event.getRawSlots()) {
                    if (slot < event.getView().getTopInventory().getSize()) {
                        draggingMenuItem = true;
                        break;
                    }
                }
            }
        }
        if (draggingMenuItem) {
            event.setCancelled(true);
        }
        if (draggingMenuItem && event.getWhoClicked() instanceof Player player) {
            scheduleRefresh(player);
        }
    }

    /**
     * Tries the Java mod bridge first, then a Bedrock form, and falls back to running the menu
     * command as the player.
     */
    private void openMemberMenu(Player player) {
        if (player == null) {
            return;
        }
        if (plugin.getJavaModBridgeManager() != null
            && plugin.getJavaModBridgeManager().tryOpenMenu(player)) {
            return;
        }
        if (plugin.getBedrockFormsManager() != null
            && plugin.getBedrockFormsManager().isBedrockPlayer(player)) {
            plugin.getBedrockFormsManager().openMemberForm(player);
            return;
        }
        player.performCommand("menu");
    }

    /**
     * Checks Bedrock first, the reverse of openMemberMenu, so a Bedrock admin gets the admin form
     * even when the mod bridge could open a menu.
     */
    private void openAdminMenu(Player player) {
        if (player == null) {
            return;
        }
        if (plugin.getBedrockFormsManager() != null
            && plugin.getBedrockFormsManager().isBedrockPlayer(player)) {
            plugin.getBedrockFormsManager().openAdminForm(player);
            return;
        }
        if (plugin.getJavaModBridgeManager() != null
            && plugin.getJavaModBridgeManager().tryOpenMenu(player)) {
            return;
        }
        player.performCommand("menu");
    }

    /**
     * hasRoleItem does not look at the cursor, so an item held on the cursor would otherwise count
     * as missing and a second copy would be created; the cursor flags block that.
     */
    private void refreshInventory(Player player) {
        if (player == null || !player.isOnline()) {
            return;
        }
        PlayerInventory inventory = player.getInventory();
        ItemStack cursor = player.getItemOnCursor();
        boolean cursorHasMemberItem = MEMBER_ROLE.equals(getRole(cursor));
        boolean cursorHasAdminItem = ADMIN_ROLE.equals(getRole(cursor));
        // The sync passes run before the ensure passes: they collapse storage copies to one and
        // clear armor and extra slots, after which ensureRoleItem adds an item only if none
        // remains.
        syncRoleItem(inventory, MEMBER_ROLE, !hasOptedOut(player.getUniqueId()));
        // Admin items are kept only for admins on Bedrock; for anyone else every admin copy is
        // cleared.
        syncRoleItem(inventory, ADMIN_ROLE, isBedrockAdmin(player));
        if (!hasOptedOut(player.getUniqueId()) && !cursorHasMemberItem) {
            ensureRoleItem(inventory, MEMBER_ROLE);
        }
        if (isBedrockAdmin(player) && !cursorHasAdminItem) {
            ensureRoleItem(inventory, ADMIN_ROLE);
        }
    }

    /**
     * Keeps the first matching storage slot, rewritten with a fresh item so name, lore and tags
     * are current, and clears the rest. For example, member items in slots 2 and 8 with
     * shouldHaveItem true leave a fresh item in slot 2 and slot 8 empty. Armor and extra slots are
     * always cleared of the role, even when the item should be kept.
     */
    private void syncRoleItem(PlayerInventory inventory, String role, boolean shouldHaveItem) {
        boolean kept = false;
        for (int slot = 0; slot < inventory.getStorageContents().length; slot++) {
            if (role.equals(getRole(inventory.getItem(slot)))) {
                if (shouldHaveItem && !kept) {
                    inventory.setItem(slot, createMenuItem(role));
                    kept = true;
                } else {
                    inventory.setItem(slot, null);
                }
            }
        }
        inventory.setExtraContents(clearRoleFromContents(inventory.getExtraContents(), role));
        inventory.setArmorContents(clearRoleFromContents(inventory.getArmorContents(), role));
    }

    /**
     * Changes the array in place and returns it so the caller can write it back with the matching
     * setter; null input gives null.
     */
    private ItemStack[] clearRoleFromContents(ItemStack[] contents, String role) {
        if (contents == null) {
            return null;
        }
        for (int index = 0; index < contents.length; index++) {
            if (role.equals(getRole(contents[index]))) {
                contents[index] = null;
            }
        }
        return contents;
    }

    /**
     * Does nothing when the role is anywhere in the inventory, including armor, extra slots and
     * off hand, or when no empty slot exists.
     */
    private void ensureRoleItem(PlayerInventory inventory, String role) {
        if (hasRoleItem(inventory, role)) {
            return;
        }
        int targetSlot = findSlotForRole(inventory, role);
        if (targetSlot < 0) {
            return;
        }
        inventory.setItem(targetSlot, createMenuItem(role));
    }

    /**
     * Prefers a fixed hotbar slot, 7 for admin and 8 for member, then the first empty storage slot
     * from 0; returns -1 when storage is full. With slot 8 taken and slot 0 free, the member item
     * goes to slot 0.
     */
    private int findSlotForRole(PlayerInventory inventory, String role) {
        int reservedSlot = ADMIN_ROLE.equals(role) ? 7 : 8;
        if (isEmptySlot(inventory.getItem(reservedSlot))) {
            return reservedSlot;
        }
        for (int slot = 0; slot < inventory.getStorageContents().length; slot++) {
            if (isEmptySlot(inventory.getItem(slot))) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Searches the full contents, then armor, extra slots and off hand, returning true at the
     * first match.
     */
    private boolean hasRoleItem(PlayerInventory inventory, String role) {
        for (ItemStack stack : inventory.getContents()) {
            if (role.equals(getRole(stack))) {
                return true;
            }
        }
        for (ItemStack stack : inventory.getArmorContents()) {
            if (role.equals(getRole(stack))) {
                return true;
            }
        }
        for (ItemStack stack : inventory.getExtraContents()) {
            if (role.equals(getRole(stack))) {
                return true;
            }
        }
        return role.equals(getRole(inventory.getItemInOffHand()));
    }

    private boolean isEmptySlot(ItemStack stack) {
        return stack == null || stack.getType().isAir();
    }

    /**
     * Builds a single paper; if no meta is available it returns plain paper without tags, which
     * getRole will not recognize.
     */
    private ItemStack createMenuItem(String role) {
        ItemStack item = new ItemStack(Material.PAPER, 1);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }
        boolean admin = ADMIN_ROLE.equals(role);
        String nameKey = admin ? "menu_items.admin_name" : "menu_items.member_name";
        int modelData = admin ? ADMIN_MODEL_DATA : MEMBER_MODEL_DATA;
        // Italic is turned off because the client shows custom names and lore in italics by
        // default.
        meta.displayName(toComponent(translateOr(nameKey, admin ? "&cMenu Admin" : "&aMenu Membro"))
            .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
            toComponent(translateOr("menu_items.lore_keep", "&7Este item nao e perdido ao morrer."))
                .decoration(TextDecoration.ITALIC, false),
            toComponent(translateOr("menu_items.lore_action", "&7Clique para abrir o menu."))
                .decoration(TextDecoration.ITALIC, false)
        ));
        meta.setCustomModelData(modelData);
        // getRole needs both tags; the signature must be the prefix plus this exact role.
        meta.getPersistentDataContainer().set(roleKey, PersistentDataType.STRING, role);
        meta.getPersistentDataContainer().set(signatureKey, PersistentDataType.STRING, SIGNATURE_PREFIX + role);
        item.setItemMeta(meta);
        return item;
    }

    private Component toComponent(String text) {
        // Text uses section-sign colour codes; null becomes an empty component.
        return LEGACY_SERIALIZER.deserialize(text == null ? "" : text);
    }

    /**
     * Treats a missing, blank or unchanged translation as absent, since a lookup that returns its
     * own key found no text; the fallback is then used.
     */
    private String translateOr(String key, String fallback) {
        String translated = plugin.tr(key);
        if (translated == null || translated.isBlank() || translated.equals(key)) {
            return fallback;
        }
        return translated;
    }

    /**
     * Returns "member", "admin" or null. The role tag is lower-cased before comparison, but the
     * signature is compared exactly: role "Member" with signature "aura-menu-item-v1:member" gives
     * "member", while role "MEMBER" with signature "aura-menu-item-v1:MEMBER" gives null. Any
     * other role value is rejected even with a matching signature.
     */
    private String getRole(ItemStack stack) {
        if (stack == null || stack.getType().isAir()) {
            return null;
        }
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) {
            return null;
        }
        String role = meta.getPersistentDataContainer().get(roleKey, PersistentDataType.STRING);
        String signature = meta.getPersistentDataContainer().get(signatureKey, PersistentDataType.STRING);
        if (role == null || signature == null) {
            return null;
        }
        String normalized = role.toLowerCase(Locale.ROOT);
        if (!signature.equals(SIGNATURE_PREFIX + normalized)) {
            return null;
        }
        if (!MEMBER_ROLE.equals(normalized) && !ADMIN_ROLE.equals(normalized)) {
            return null;
        }
        return normalized;
    }

    /**
     * Unlike syncRoleItem it keeps no copy, and it returns whether anything was cleared across
     * storage, off hand, armor and extra slots.
     */
    private boolean stripRoleItems(Player player, String role) {
        if (player == null) {
            return false;
        }
        boolean removed = false;
        PlayerInventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getStorageContents().length; slot++) {
            if (role.equals(getRole(inventory.getItem(slot)))) {
                inventory.setItem(slot, null);
                removed = true;
            }
        }
        if (role.equals(getRole(inventory.getItemInOffHand()))) {
            inventory.setItemInOffHand(null);
            removed = true;
        }
        ItemStack[] armor = inventory.getArmorContents();
        for (int index = 0; index < armor.length; index++) {
            if (role.equals(getRole(armor[index]))) {
                armor[index] = null;
                removed = true;
            }
        }
        // Written back through the setter because the fetched array was changed locally.
        inventory.setArmorContents(armor);
        ItemStack[] extra = inventory.getExtraContents();
        for (int index = 0; index < extra.length; index++) {
            if (role.equals(getRole(extra[index]))) {
                extra[index] = null;
                removed = true;
            }
        }
        inventory.setExtraContents(extra);
        return removed;
    }

    private boolean isMenuItemClick(InventoryClickEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getView() == null || event.getView().getTopInventory() == null) {
            return false;
        }
        InventoryType type = event.getView().getTopInventory().getType();
        // When the top view is the player's own crafting or inventory screen there is no other
        // container, so nothing is blocked.
        boolean isPlayerInventorySurface = type == InventoryType.CRAFTING || type == InventoryType.PLAYER;
        if (isPlayerInventorySurface) {
            return false;
        }

        int topSize = event.getView().getTopInventory().getSize();
        boolean clickInTop = event.getRawSlot() >= 0 && event.getRawSlot() < topSize;
        InventoryAction action = event.getAction();
        boolean currentIsMenuItem = isMenuItem(event.getCurrentItem());
        boolean cursorIsMenuItem = isMenuItem(event.getCursor());

        // A click in the player's own half matters only if it can push or pull items across: a
        // shift-click move or a double-click collect.
        if (!clickInTop && action != InventoryAction.MOVE_TO_OTHER_INVENTORY && action != InventoryAction.COLLECT_TO_CURSOR) {
            return false;
        }

        if (clickInTop && (currentIsMenuItem || cursorIsMenuItem)) {
            return true;
        }
        // A shift-click on a menu item in the player's half while a chest is open would send it
        // into the chest.
        if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY && currentIsMenuItem) {
            return true;
        }
        // A double-click collect with a menu item on the cursor could gather matching items across
        // both inventories.
        if (action == InventoryAction.COLLECT_TO_CURSOR && cursorIsMenuItem) {
            return true;
        }
        // By here a top click on or with a menu item has already returned true, so this branch
        // decides only on the player's hotbar slot chosen by the number key; pressing key 3 gives
        // hotbarButton 2 and checks that slot.
        if (action == InventoryAction.HOTBAR_SWAP || action == InventoryAction.HOTBAR_MOVE_AND_READD) {
            if (clickInTop) {
                int hotbarButton = event.getHotbarButton();
                if (hotbarButton >= 0 && event.getWhoClicked() instanceof Player player) {
                    return isMenuItem(player.getInventory().getItem(hotbarButton))
                        || currentIsMenuItem
                        || cursorIsMenuItem;
                }
            }
        }
        return false;
    }

    /**
     * Admin status alone is not enough; the player must also be detected as Bedrock, and a missing
     * forms manager means no admin item for anyone.
     */
    private boolean isBedrockAdmin(Player player) {
        return isAdmin(player)
            && plugin.getBedrockFormsManager() != null
            && plugin.getBedrockFormsManager().isBedrockPlayer(player);
    }

    /**
     * Every change rewrites the whole file immediately; a null id changes nothing.
     */
    private void setOptedOut(UUID playerId, boolean optedOut) {
        if (playerId == null) {
            return;
        }
        if (optedOut) {
            optedOutPlayers.add(playerId);
        } else {
            optedOutPlayers.remove(playerId);
        }
        saveOptOuts();
    }

    /**
     * A missing file means nobody has opted out. getKeys(true) lists nested paths, so the section
     * key "member" itself is skipped and "member.<uuid>" yields the UUID after the dot; entries
     * that are false or not valid UUIDs are skipped.
     */
    private void loadOptOuts() {
        if (!dataFile.exists()) {
            return;
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile);
        for (String key : config.getKeys(true)) {
            if (!key.startsWith(MEMBER_STORAGE_KEY + ".")) {
                continue;
            }
            String uuidValue = key.substring((MEMBER_STORAGE_KEY + ".").length());
            try {
                if (config.getBoolean(key, false)) {
                    optedOutPlayers.add(UUID.fromString(uuidValue));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Writes only opted-out players, each as true, so opting back in just leaves the UUID out. A
     * failed write is ignored and the in-memory set stays as it is.
     */
    private void saveOptOuts() {
        try {
            if (!dataFile.getParentFile().exists()) {
                dataFile.getParentFile().mkdirs();
            }
            YamlConfiguration config = new YamlConfiguration();
            for (UUID uuid : optedOutPlayers) {
                config.set(MEMBER_STORAGE_KEY + "." + uuid, true);
            }
            config.save(dataFile);
        } catch (IOException ignored) {
        }
    }

    /**
     * Any of operator status, the kingdoms.admin permission or the OP scoreboard tag counts as
     * admin.
     */
    private boolean isAdmin(Player player) {
        return player != null && (player.isOp() || player.hasPermission("kingdoms.admin") || player.getScoreboardTags().contains("OP"));
    }
}
