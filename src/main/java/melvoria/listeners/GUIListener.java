/*
 * Handles every inventory click for the plugin by matching the open view's title and routing the
 * click to one menu. The menus are an arena list that runs a join command, an admin arena editor
 * that adjusts counters and on save writes settings and disguises to the Arena object and
 * arenas.yml, a back button in an arena block view, and, for players in the game set, the disguise
 * selector, map voting, trails, achievements and a chain of shop menus with confirm screens. The
 * shared yes and no items are placed in slot 0 and slot 8 of every confirm screen, and the confirm
 * handlers recognise the choice by equality with them. fillChanceShop redraws the hider-chance
 * menu from the player's current chance and the keys of the chance price map.
 */
package melvoria.listeners;

import melvoria.Arena;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.Perk;
import melvoria.PlayerData;
import melvoria.managers.AchievementsManager;
import melvoria.managers.FilesManager;
import melvoria.utils.ItemStackBuilder;
import melvoria.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Holds only the two confirm buttons and the plugin handle, so all menu state read or changed here
 * lives in the plugin, Arena and PlayerData objects.
 */
public class GUIListener implements Listener
{
    /**
     * Confirm button. Each confirm screen puts this item in slot 0, and the confirm handlers test
     * the click with equals against it, so a different-looking item there would never confirm.
     */
    ItemStack yes;
    /**
     * Cancel button, placed in slot 8 of each confirm screen and matched by equals in the same way
     * as the confirm button.
     */
    ItemStack no;
    private MelvoRia plugin;

    public GUIListener() {
        this.yes = new ItemStackBuilder(XMaterial.LIME_WOOL.parseItem())
                .setName(ChatColor.GREEN + "确认购买").build();
        this.no = new ItemStackBuilder(XMaterial.RED_WOOL.parseItem())
                .setName(ChatColor.RED + "取消").build();
        // The plugin instance is read once here, so every later lookup goes through this field.
        this.plugin = MelvoRia.getInstance();
    }

    // 监听玩家点击物品栏
    @EventHandler
    public void PlayerClickInventory(final InventoryClickEvent inventoryClickEvent) {
        // The clicker is cast straight to Player, so the handler assumes only players click these
        // views.
        final Player player = (Player)inventoryClickEvent.getWhoClicked();
        ItemStack itemClicked = inventoryClickEvent.getCurrentItem();
        final Inventory inventory = inventoryClickEvent.getInventory();
        final String inventoryTitle = inventoryClickEvent.getView().getTitle();
        // The raw slot counts across the whole view, with the top inventory first. The later check
        // against inventory.getSize() therefore keeps clicks in the top menu and drops clicks in
        // the player's own rows.
        final int slotNumber = inventoryClickEvent.getRawSlot();

        // Arena list. The click is cancelled before any other check, so no item can be taken out
        // even when the click misses every button.
        if (inventoryTitle.equals(plugin.customization.inventories.get("Arenas"))) {
            inventoryClickEvent.setCancelled(true);
            if (slotNumber >= -1 && slotNumber < inventory.getSize() && itemClicked != null && !itemClicked.getType().equals(Material.AIR)) {
                // The arena name is the clicked item's display name with colours removed. For
                // example, a green "Forest" becomes the command "has join Forest".
                player.performCommand("has join " + ChatColor.stripColor(inventoryClickEvent.getCurrentItem().getItemMeta().getDisplayName()));
            }
        } else if (inventoryTitle.startsWith(ChatColor.DARK_PURPLE + "编辑")) {
            inventoryClickEvent.setCancelled(true);
            if (slotNumber >= -1 && slotNumber < inventory.getSize() && itemClicked != null && !itemClicked.getType().equals(Material.AIR)) {
                // Stained glass panes act as plus and minus buttons, and a gray pane does nothing.
                if (itemClicked.getType().name().contains("STAINED_GLASS_PANE")) {
                    if (!XMaterial.GRAY_STAINED_GLASS_PANE.isSimilar(itemClicked)) {
                        final boolean isLime = XMaterial.LIME_STAINED_GLASS_PANE.isSimilar(itemClicked);
                        // A lime pane targets the counter nine slots below it, and any other
                        // coloured pane targets the counter nine slots above. For example, lime at
                        // slot 0 and red at slot 18 both adjust the counter in slot 9.
                        final int slot = inventoryClickEvent.getSlot() + (isLime ? 9 : -9);
                        ItemStack pane = inventory.getItem(slot);
                        // Counter names follow the form "Label: value". The label part keeps its
                        // colour codes so the rebuilt name looks the same.
                        final String paneName = pane.getItemMeta().getDisplayName().split(": ")[0];
                        // With colours removed, "Seekers: 2" splits to "2", which gives 2.
                        int paneAmount = Integer.valueOf(ChatColor.stripColor(pane.getItemMeta().getDisplayName()).split(": ")[1]);
                        // The change is one step per click and never goes below zero. Clicking
                        // minus on 0 leaves 0.
                        paneAmount = Math.max(0, paneAmount + (isLime ? 1 : -1));
                        new ItemStackBuilder(pane).setName(paneName + ": " + ChatColor.GOLD + paneAmount).build();
                    }
                } else {
                    // The arena name is the part of the stripped title after ": ". It is resolved
                    // through Arena.valueOf, and a null result closes the menu.
                    final String arenaName = ChatColor.stripColor(inventoryTitle).split(": ")[1];
                    final Arena arena = Arena.valueOf(arenaName);
                    if (arena == null) {
                        player.closeInventory();
                    } else if (itemClicked.getType().equals(Material.CHEST)) {
                        player.openInventory(arena.disguisesInventoryEditor);
                    } else if (itemClicked.getItemMeta().hasDisplayName() && (itemClicked.getItemMeta().getDisplayName().contains("房间已启用") || itemClicked.getItemMeta().getDisplayName().contains("房间已禁用"))) {
                        if (itemClicked.getItemMeta().getDisplayName().contains("房间已禁用")) {
                            arena.editor.setItem(40, new ItemStackBuilder(XMaterial.LIME_DYE.parseItem()).setName(ChatColor.GREEN + "房间已启用").build());
                        } else {
                            arena.editor.setItem(40, new ItemStackBuilder(XMaterial.GRAY_DYE.parseItem()).setName(ChatColor.RED + "房间已禁用").build());
                        }
                    } else if (itemClicked.getType().equals(Material.DIAMOND)) {
                        final long startTime = System.currentTimeMillis();
                        final ArrayList<Integer> settings = new ArrayList<>();
                        // Slots 9 to 17 hold the nine counters. Every digit run in each name is
                        // appended in order, so the indexes below assume exactly one number per
                        // counter. For example, "Seekers: 2" adds 2 at index 0.
                        for (int index = 9; index < 18; ++index) {
                            final String displayName = ChatColor.stripColor(inventoryClickEvent.getInventory().getItem(index).getItemMeta().getDisplayName());
                            final Pattern pattern = Pattern.compile("\\d+");
                            final Matcher matcher = pattern.matcher(displayName);
                            while (matcher.find()) {
                                settings.add(Integer.valueOf(matcher.group()));
                            }
                        }
                        arena.startingAmountOfSeekers = settings.get(0);
                        arena.minHiders = settings.get(1);
                        // The minimum player count is derived, not edited: 1 seeker plus 2 minimum
                        // hiders gives 3.
                        arena.minPlayers = settings.get(0) + settings.get(1);
                        arena.maxPlayers = settings.get(2);
                        arena.lobbyTime = settings.get(3);
                        arena.gameTime = settings.get(4);
                        arena.give_hider_items_after = settings.get(5);
                        arena.hiders_become_solid_after = settings.get(6);
                        arena.warn_about_time_every = settings.get(7);
                        arena.powerups_spawn_every = settings.get(8);
                        // The toggle label in slot 40 of this editor decides whether the arena
                        // should be enabled.
                        final boolean enabled = inventoryClickEvent.getInventory().getItem(40).getItemMeta().getDisplayName().contains("已启用");
                        // The state changes only when the toggle disagrees with it. Enabling a
                        // disabled arena sets it to WAITING, and disabling any other state kicks
                        // everyone first and then sets DISABLED.
                        if ((enabled && arena.state.equals(Arena.ArenaState.DISABLED)) || (!enabled && !arena.state.equals(Arena.ArenaState.DISABLED))) {
                            if (enabled) {
                                arena.state = Arena.ArenaState.WAITING;
                                // The scoreboard can be null, so its placeholders are refreshed
                                // only when one exists.
                                if (arena.scoreboard != null) {
                                    arena.scoreboard.update("%state%", arena.state.text);
                                    arena.scoreboard.update("%timer%", "0:00");
                                }
                            } else {
                                arena.kickAll();
                                arena.state = Arena.ArenaState.DISABLED;
                            }
                            // The sign state is redrawn only on a state change, but the player
                            // counts on the sign are redrawn on every save.
                            arena.updateSignState();
                        }
                        arena.updateSignPlayers();
                        final ArrayList<ItemStack> disguiseItems = new ArrayList<>();
                        // Slots 0 to 51 of the disguise editor are scanned, and non-empty items
                        // are kept in slot order.
                        for (int index = 0; index < 52; ++index) {
                            final ItemStack disguiseItem = arena.disguisesInventoryEditor.getItem(index);
                            if (disguiseItem != null) {
                                disguiseItems.add(disguiseItem);
                            }
                        }
                        arena.disguises = disguiseItems;
                        arena.disguisesInventory.clear();
                        final int count = disguiseItems.size();
                        // The size is the smallest multiple of nine that holds the items, capped
                        // at 54. For example, 0 to 9 items give 9, 10 give 18 and 46 give 54. At
                        // most 52 items come from the scan, so all of them fit.
                        final int size = (count < 10) ? 9 : ((count < 19) ? 18 : ((count < 28) ? 27 : ((count < 37) ? 36 : ((count < 46) ? 45 : 54))));
                        // The old selector is cleared before it is replaced, so anyone still
                        // viewing it sees it empty.
                        arena.disguisesInventory = Bukkit.createInventory(null, size, this.plugin.customization.inventories.get("Disguise-Selector"));
                        for (final ItemStack disguise : disguiseItems) {
                            arena.disguisesInventory.addItem(disguise);
                        }
                        // Settings are stored under Arenas.<name> in the same order as the counter
                        // indexes above.
                        final FileConfiguration arenaConfig = FilesManager.getInstance().getConfig("arenas.yml");
                        arenaConfig.set("Arenas." + arenaName + ".enabled", enabled);
                        arenaConfig.set("Arenas." + arenaName + ".startingAmountOfSeekers", settings.get(0));
                        arenaConfig.set("Arenas." + arenaName + ".minHiders", settings.get(1));
                        arenaConfig.set("Arenas." + arenaName + ".maxPlayers", settings.get(2));
                        arenaConfig.set("Arenas." + arenaName + ".lobbyTime", settings.get(3));
                        arenaConfig.set("Arenas." + arenaName + ".gameTime", settings.get(4));
                        arenaConfig.set("Arenas." + arenaName + ".give_hider_items_after", settings.get(5));
                        arenaConfig.set("Arenas." + arenaName + ".hiders_become_solid_after", settings.get(6));
                        arenaConfig.set("Arenas." + arenaName + ".warn_about_time_every", settings.get(7));
                        arenaConfig.set("Arenas." + arenaName + ".powerups_spawn_every", settings.get(8));
                        final ArrayList<String> disguiseNames = new ArrayList<>();
                        for (final ItemStack disguise : disguiseItems) {
                            // Each disguise is written as TYPE, then ":durability" if the
                            // durability is above 0, then "::name" if it has a display name. For
                            // example, STONE with durability 1 named Rock becomes "STONE:1::Rock".
                            disguiseNames.add(disguise.getType().name() + ((disguise.getDurability() > 0) ? (":" + disguise.getDurability()) : "") + (disguise.getItemMeta().hasDisplayName() ? ("::" + ChatColor.stripColor(disguise.getItemMeta().getDisplayName())) : ""));
                        }
                        arenaConfig.set("Arenas." + arenaName + ".disguises", disguiseNames);
                        // The file is saved before updateArenaBuilt runs, and then the editor
                        // closes.
                        FilesManager.getInstance().saveConfig("arenas.yml");
                        arena.updateArenaBuilt();
                        player.closeInventory();
                        // The time reported is the milliseconds since the diamond click began
                        // processing.
                        player.sendMessage(this.plugin.customization.prefix + ChatColor.GREEN + "成功! " + ChatColor.GOLD + "你的设置已被应用!消耗 " + ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - startTime) + "ms!");
                    }
                }
            }
        } else if (inventoryTitle.startsWith(ChatColor.DARK_RED + "地图可用方块: ")) {
            // Only a chest named with the red back label is cancelled and acted on. Other clicks
            // in this view go through uncancelled.
            if ((slotNumber >= -1 && slotNumber < inventory.getSize()) && itemClicked != null && !itemClicked.getType().equals(Material.AIR) && itemClicked.getType().equals(Material.CHEST) && itemClicked.getItemMeta().getDisplayName().equals(ChatColor.RED + "返回")) {
                inventoryClickEvent.setCancelled(true);
                final String arenaName = ChatColor.stripColor(inventoryTitle).split(" ")[1];
                final Arena arena = Arena.valueOf(arenaName);
                if (arena != null) {
                    player.openInventory(arena.editor);
                } else {
                    player.sendMessage(plugin.customization.messages.get("unknown_arena"));
                    player.closeInventory();
                }
            }
        } else if (plugin.game.contains(player.getName())) {
            inventoryClickEvent.setCancelled(true);
            if (slotNumber < -1 || slotNumber >= inventory.getSize() || itemClicked == null || itemClicked.getType().equals(Material.AIR)) {
                return;
            }
            // The chosen disguise is recorded in any arena state. The player's items and disguise
            // change only while the arena is INGAME or ENDING.
            if (inventoryTitle.equals(plugin.customization.inventories.get("Disguise-Selector"))) {
                final Arena playerArena = plugin.playerData.get(player.getName()).arena;
                if (playerArena.state.equals(Arena.ArenaState.INGAME) || playerArena.state.equals(Arena.ArenaState.ENDING)) {
                    // The previous disguise item is removed from the inventory. Whatever is in
                    // slot 8 is added back before slot 8 is overwritten with the clicked item.
                    player.getInventory().remove(playerArena.playerDisguise.get(player.getName()));
                    final ItemStack previousItem = player.getInventory().getItem(8);
                    if (previousItem != null && !previousItem.getType().equals(Material.AIR)) {
                        player.getInventory().addItem(previousItem);
                    }
                    player.getInventory().setItem(8, itemClicked);
                    // Names holding "Mob: " become a mob disguise with the prefix removed and the
                    // rest upper-cased, so "Mob: Zombie" becomes "ZOMBIE". The player is then
                    // dropped from both the hidden and nonhidden lists.
                    if (itemClicked.getItemMeta().hasDisplayName() && itemClicked.getItemMeta().getDisplayName().contains("Mob: ")) {
                        plugin.disguiseManager.disguise(player, itemClicked.getItemMeta().getDisplayName().replace("Mob: ", "").toUpperCase());
                        playerArena.nonhidden.remove(player.getName());
                        playerArena.hidden.remove(player.getName());
                    } else {
                        // Any other item becomes a block disguise and is also worn as the helmet.
                        player.getInventory().setHelmet(itemClicked);
                        this.plugin.disguiseManager.disguise(player, itemClicked);
                        // A hider who was solid is brought back out. The fake block at their
                        // position is forgotten, they move to nonhidden, the still counter
                        // restarts, and each viewer sees the player again with air sent at that
                        // block.
                        if (playerArena.hidden.contains(player.getName())) {
                            plugin.disguisedBlocks.remove(player.getLocation().getBlock().getLocation());
                            playerArena.hidden.remove(player.getName());
                            playerArena.nonhidden.add(player.getName());
                            // The countdown restarts at 1 with the InstaSolid perk, or otherwise
                            // at the arena's hiders_become_solid_after value, and is also shown as
                            // the player's level.
                            final int solidTime = plugin.playerData.get(player.getName()).hasPerk(Perk.InstaSolid) ? 1 : playerArena.hiders_become_solid_after;
                            playerArena.stillCounter.put(player.getName(), solidTime);
                            player.setLevel(solidTime);
                            for (final Player viewer : playerArena.getPlayers(true)) {
                                viewer.showPlayer(player);
                                plugin.sendBlockChange(viewer, player.getLocation().getBlock().getLocation(), Material.AIR, 0);
                            }
                        }
                    }
                    // One unit of the held stack is used up. The last unit is replaced with air.
                    if (player.getItemInHand().getAmount() > 1) {
                        player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
                    } else {
                        player.setItemInHand(new ItemStack(Material.AIR));
                    }
                }
                playerArena.playerDisguise.put(player.getName(), itemClicked);
                player.closeInventory();
                player.sendMessage(plugin.customization.messages.get("disguise_select").replace("%disguise%", itemClicked.getType().name()));
            } else if (inventoryTitle.equals(ChatColor.DARK_RED + "Vote")) {
                final String arenaName = ChatColor.stripColor(itemClicked.getItemMeta().getDisplayName());
                if (Arena.valueOf(arenaName) == null) {
                    return;
                }
                // A left click (PICKUP_ALL) adds a vote, and a right click (PICKUP_HALF) removes
                // one.
                if (inventoryClickEvent.getAction().equals(InventoryAction.PICKUP_ALL)) {
                    // The vote limit is 1, or 2 or 3 by permission. The vote.3 check runs last, so
                    // it wins when both permissions are present. The same arena may take several
                    // of a player's votes.
                    byte voteLimit = 1;
                    if (player.hasPermission("melvoria.vote.2")) {
                        voteLimit = 2;
                    }
                    if (player.hasPermission("melvoria.vote.3")) {
                        voteLimit = 3;
                    }
                    if (plugin.playerData.get(player.getName()).votes.size() == voteLimit) {
                        player.sendMessage(plugin.customization.messages.get("cant_vote_any_more"));
                        return;
                    }
                    plugin.playerData.get(player.getName()).votes.add(arenaName);
                    // The stored count is unboxed, so arenasVotes must already hold an entry for
                    // every arena shown in this menu.
                    plugin.bungeeMode.arenasVotes.put(arenaName, plugin.bungeeMode.arenasVotes.get(arenaName) + 1);
                    player.sendMessage(plugin.customization.messages.get("player_vote").replaceAll("%map%", arenaName));
                    // This player's votes for the arena set the pane nine slots below the map: 1
                    // is lime, 2 yellow and 3 red.
                    int votesForArena = 0;
                    for (final String vote : plugin.playerData.get(player.getName()).votes) {
                        if (vote.equals(arenaName)) {
                            ++votesForArena;
                        }
                    }
                    if (votesForArena == 1) {
                        inventory.setItem(inventoryClickEvent.getSlot() + 9, XMaterial.LIME_STAINED_GLASS_PANE.parseItem());
                    } else if (votesForArena == 2) {
                        inventory.setItem(inventoryClickEvent.getSlot() + 9, XMaterial.YELLOW_STAINED_GLASS_PANE.parseItem());
                    } else if (votesForArena == 3) {
                        inventory.setItem(inventoryClickEvent.getSlot() + 9, XMaterial.RED_STAINED_GLASS_PANE.parseItem());
                    } else if (votesForArena == 0) {
                        inventory.setItem(inventoryClickEvent.getSlot() + 9, XMaterial.GRAY_STAINED_GLASS_PANE.parseItem());
                    }
                } else if (inventoryClickEvent.getAction().equals(InventoryAction.PICKUP_HALF)) {
                    final ArrayList<String> votes = this.plugin.playerData.get(player.getName()).votes;
                    if (votes.contains(arenaName)) {
                        // ArrayList.remove(Object) drops only the first match, so one right click
                        // takes back one vote.
                        votes.remove(arenaName);
                        plugin.bungeeMode.arenasVotes.put(arenaName, plugin.bungeeMode.arenasVotes.get(arenaName) - 1);
                        int votesForArena = 0;
                        for (final String vote : votes) {
                            if (vote.equals(arenaName)) {
                                ++votesForArena;
                            }
                        }
                        // After a removal the count is 0 to 2, and the pane colour steps back the
                        // same way.
                        if (votesForArena == 1) {
                            inventory.setItem(inventoryClickEvent.getSlot() + 9, XMaterial.LIME_STAINED_GLASS_PANE.parseItem());
                        } else if (votesForArena == 2) {
                            inventory.setItem(inventoryClickEvent.getSlot() + 9, XMaterial.YELLOW_STAINED_GLASS_PANE.parseItem());
                        } else if (votesForArena == 0) {
                            inventory.setItem(inventoryClickEvent.getSlot() + 9, XMaterial.GRAY_STAINED_GLASS_PANE.parseItem());
                        }
                    }
                }
                // The map's score is pushed after any click in this menu, including clicks that
                // changed nothing.
                plugin.bungeeMode.scoreboard.setNonTrackableScore(arenaName, plugin.bungeeMode.arenasVotes.get(arenaName));
            } else if (inventoryTitle.equals(plugin.customization.inventories.get("Trails"))) {
                if (itemClicked.getType().equals(Material.ARROW)) {
                    plugin.playerData.get(player.getName()).selectedTrail = null;
                } else {
                    plugin.playerData.get(player.getName()).selectedTrail = Effect.valueOf(ChatColor.stripColor(itemClicked.getItemMeta().getDisplayName()));
                }
                player.sendMessage(plugin.customization.messages.get("trail_equip").replace("%trail%", itemClicked.getItemMeta().getDisplayName()));
            } else if (AchievementsManager.getInstance().isEnabled() && inventoryTitle.contains(AchievementsManager.getInstance().getGuiTitle())) {
                inventoryClickEvent.setCancelled(true);
                final PlayerData achievementsPlayerData = plugin.playerData.get(player.getName());
                if (achievementsPlayerData.achievements.handleScroll(player, itemClicked, inventory)) {
                    return;
                }
            } else if (plugin.shopping.contains(player.getName())) {
                // The locked placeholder item ignores clicks.
                if (itemClicked.equals(plugin.locked)) {
                    return;
                }
                if (inventoryTitle.equals(plugin.customization.inventories.get("Shop"))) {
                    // The anvil opens a fresh 27-slot chance shop, filled for this player, with
                    // the back item in slot 22.
                    if (itemClicked.getType().equals(Material.ANVIL)) {
                        final Inventory chanceShop = Bukkit.createInventory(null, 27, plugin.customization.inventories.get("Hider-Chance"));
                        fillChanceShop(player, chanceShop);
                        chanceShop.setItem(22, Customization.getInstance().items.get("Back"));
                        player.openInventory(chanceShop);
                        plugin.shopping.add(player.getName());
                    } else if (itemClicked.getType().equals(Material.ENDER_CHEST)) {
                        final PlayerData playerData = plugin.playerData.get(player.getName());
                        // The special blocks shop needs the DisguiseSelector perk. Its emerald in
                        // slot 4 is refreshed with the coin and block counts before it opens.
                        if (playerData.perks.contains(Perk.DisguiseSelector)) {
                            final ItemStackBuilder statsBuilder = new ItemStackBuilder(Material.EMERALD)
                                    .setName(ChatColor.GREEN + "统计信息")
                                    .addLore(ChatColor.GRAY + "你当前拥有 " + ChatColor.GREEN + this.plugin.playerData.get(player.getName()).getCoins(player) + ChatColor.GRAY + " 枚游戏币!",
                                            ChatColor.GRAY + "以及 " + ChatColor.LIGHT_PURPLE + playerData.specialBlocks.size() + ChatColor.GRAY + " 种特殊方块!");
                            playerData.specialBlocksShop.setItem(4, statsBuilder.build());
                            player.openInventory(playerData.specialBlocksShop);
                            plugin.shopping.add(player.getName());
                        } else {
                            player.sendMessage(plugin.customization.messages.get("no_disguise_selector"));
                            player.closeInventory();
                        }
                    } else if (XMaterial.END_PORTAL_FRAME.isSimilar(itemClicked)) {
                        // The end portal frame opens the perk group selector, and the beacon opens
                        // the karma shop.
                        player.openInventory(plugin.perkGroupSelector);
                        plugin.shopping.add(player.getName());
                    } else if (itemClicked.getType().equals(Material.BEACON)) {
                        player.openInventory(plugin.karmaShop);
                        plugin.shopping.add(player.getName());
                    }
                } else if (Utils.compareItem(itemClicked, Customization.getInstance().items.get("Back"))) {
                    if (inventoryTitle.equals(plugin.customization.inventories.get("Perks"))) {
                        player.openInventory(plugin.perkGroupSelector);
                    } else {
                        player.openInventory(plugin.shopInventory);
                    }
                    plugin.shopping.add(player.getName());
                } else if (inventoryTitle.equals(plugin.customization.inventories.get("Hider-Chance"))) {
                    if (!itemClicked.getType().name().contains("WOOL")) {
                        return;
                    }
                    final PlayerData chancePlayerData = plugin.playerData.get(player.getName());
                    final int currentChance = chancePlayerData.hiderChance;
                    int higherChance = -1; int lowerChance = -1;
                    for (final int chance : Config.getInstance().shopChances.keySet()) {
                        if (chance < currentChance) {
                            lowerChance = chance;
                        }
                        if (chance > currentChance) {
                            higherChance = chance;
                            break;
                        }
                    }
                    // Raw slot 8 is the increase button, and any other wool (slot 0) decreases.
                    // Either way the player pays the price stored for the target chance.
                    if (inventoryClickEvent.getRawSlot() == 8) {
                        if (higherChance != -1) {
                            final int chanceCost = Config.getInstance().shopChances.get(higherChance);
                            if (chancePlayerData.hasCoins(player, chanceCost)) {
                                chancePlayerData.removeCoins(player, chanceCost);
                                chancePlayerData.hiderChance = higherChance;
                                player.sendMessage(plugin.customization.messages.get("successful_purchase"));
                                // After a purchase the same open inventory is redrawn, so the
                                // prices and limits move to the new chance.
                                fillChanceShop(player, inventory);
                            } else {
                                player.sendMessage(plugin.customization.messages.get("not_enough_coins"));
                            }
                        }
                    } else if (lowerChance != -1) {
                        final int chanceCost = Config.getInstance().shopChances.get(lowerChance);
                        if (chancePlayerData.hasCoins(player, chanceCost)) {
                            chancePlayerData.removeCoins(player, chanceCost);
                            chancePlayerData.hiderChance = lowerChance;
                            player.sendMessage(plugin.customization.messages.get("successful_purchase"));
                            fillChanceShop(player, inventory);
                        } else {
                            player.sendMessage(plugin.customization.messages.get("not_enough_coins"));
                        }
                    }
                } else if (inventoryTitle.equals(plugin.customization.inventories.get("Special-Blocks"))) {
                    // The shop price map is keyed by items without lore, so the lore is cleared
                    // before the lookup. Items that are not for sale are ignored.
                    final ItemStack specialBlock = new ItemStackBuilder(itemClicked.clone()).clearLore().build();
                    if (!Config.getInstance().shopSpecial.containsKey(specialBlock)) {
                        return;
                    }
                    // The confirm screen has the yes button in slot 0, the chosen block in slot 4
                    // and the no button in slot 8. The confirm handler reads slot 4 back.
                    final Inventory confirmInventory = Bukkit.createInventory(null, 9, plugin.customization.inventories.get("Block-Purchase"));
                    confirmInventory.setItem(0, this.yes);
                    confirmInventory.setItem(4, itemClicked);
                    confirmInventory.setItem(8, this.no);
                    player.openInventory(confirmInventory);
                    plugin.shopping.add(player.getName());
                } else if (inventoryTitle.equals(plugin.customization.inventories.get("Perk-Type-Selector"))) {
                    // The diamond sword opens the player's seeker perk shop, and the grass block
                    // opens the hider shop. Each gets the same emerald stats item in slot 4.
                    final PlayerData typePlayerData = plugin.playerData.get(player.getName());
                    final ItemStack statsItem = new ItemStackBuilder(Material.EMERALD)
                            .setName(ChatColor.GREEN + "统计信息")
                            .addLore(ChatColor.GRAY + "你当前拥有 " + ChatColor.GREEN + this.plugin.playerData.get(player.getName()).getCoins(player) + ChatColor.GRAY + " 枚硬币!",
                                    ChatColor.GRAY + "以及 " + ChatColor.LIGHT_PURPLE + typePlayerData.perks.size() + ChatColor.GRAY + " 种小技能!").build();
                    if (itemClicked.getType().equals(Material.DIAMOND_SWORD)) {
                        typePlayerData.seekerPerksShop.setItem(4, statsItem);
                        player.openInventory(typePlayerData.seekerPerksShop);
                    } else if (itemClicked.getType().equals(XMaterial.GRASS_BLOCK.parseMaterial())) {
                        typePlayerData.hiderPerksShop.setItem(4, statsItem);
                        player.openInventory(typePlayerData.hiderPerksShop);
                    }
                    plugin.shopping.add(player.getName());
                } else if (inventoryTitle.equals(plugin.customization.inventories.get("Perks"))) {
                    // A perk matches only when the clicked item equals its unpurchased item, so
                    // already-bought items never open a confirm screen.
                    Perk perk = null;
                    for (final Perk candidate : Perk.values()) {
                        if (candidate.unpurchased.equals(itemClicked)) {
                            perk = candidate;
                            break;
                        }
                    }
                    if (perk != null) {
                        final Inventory confirmInventory = Bukkit.createInventory(null, 9, ChatColor.DARK_RED + "确认购买此技能!");
                        confirmInventory.setItem(0, this.yes);
                        confirmInventory.setItem(4, itemClicked);
                        confirmInventory.setItem(8, this.no);
                        player.openInventory(confirmInventory);
                        plugin.shopping.add(player.getName());
                    }
                } else if (inventoryTitle.equals(plugin.customization.inventories.get("Karma-Shop"))) {
                    // Any item in the karma shop opens a confirm screen, with the chosen offer in
                    // slot 4.
                    final Inventory karmaConfirm = Bukkit.createInventory(null, 9, ChatColor.DARK_RED + "确认购买游戏币!");
                    karmaConfirm.setItem(0, this.yes);
                    karmaConfirm.setItem(4, itemClicked);
                    karmaConfirm.setItem(8, this.no);
                    player.openInventory(karmaConfirm);
                    plugin.shopping.add(player.getName());
                } else if (inventoryTitle.equals(plugin.customization.inventories.get("Block-Purchase"))) {
                    if (itemClicked.equals(this.yes)) {
                        // The block is read back from slot 4 and stripped of lore to match the
                        // price map key again.
                        final ItemStack specialBlock = new ItemStackBuilder(inventory.getItem(4).clone()).clearLore().build();
                        if (!Config.getInstance().shopSpecial.containsKey(specialBlock)) {
                            return;
                        }
                        final PlayerData purchasePlayerData = plugin.playerData.get(player.getName());
                        final int cost = Config.getInstance().shopSpecial.get(specialBlock);
                        if (purchasePlayerData.hasCoins(player, cost)) {
                            // The bought item is removed from the player's shop, so it cannot be
                            // bought twice. The stats are then redrawn and the shop reopened.
                            purchasePlayerData.specialBlocksShop.remove(inventory.getItem(4));
                            purchasePlayerData.specialBlocks.add(specialBlock);
                            purchasePlayerData.removeCoins(player, cost);
                            final ItemStackBuilder statsBuilder = new ItemStackBuilder(Material.EMERALD)
                                    .setName(ChatColor.GREEN + "统计信息")
                                    .addLore(ChatColor.GRAY + "你当前拥有" + ChatColor.GREEN + this.plugin.playerData.get(player.getName()).getCoins(player) + ChatColor.GRAY + " 枚游戏币!",
                                            ChatColor.GRAY + "以及 " + ChatColor.LIGHT_PURPLE + purchasePlayerData.specialBlocks.size() + ChatColor.GRAY + " 种特殊方块!");
                            purchasePlayerData.specialBlocksShop.setItem(4, statsBuilder.build());
                            player.sendMessage(plugin.customization.messages.get("successful_purchase"));
                            player.openInventory(purchasePlayerData.specialBlocksShop);
                            plugin.shopping.add(player.getName());
                        } else {
                            player.sendMessage(plugin.customization.messages.get("not_enough_coins"));
                        }
                    } else if (itemClicked.equals(this.no)) {
                        final PlayerData purchasePlayerData = plugin.playerData.get(player.getName());
                        player.openInventory(purchasePlayerData.specialBlocksShop);
                        plugin.shopping.add(player.getName());
                    }
                } else if (inventoryTitle.equals(ChatColor.DARK_RED + "确认购买此技能!")) {
                    // The perk is found again by comparing slot 4 with each perk's unpurchased
                    // item.
                    Perk perk = null;
                    for (final Perk candidate : Perk.values()) {
                        if (candidate.unpurchased.equals(inventory.getItem(4))) {
                            perk = candidate;
                            break;
                        }
                    }
                    final PlayerData perkPlayerData = plugin.playerData.get(player.getName());
                    if (itemClicked.equals(this.yes)) {
                        if (perkPlayerData.hasCoins(player, perk.cost)) {
                            perkPlayerData.perks.add(perk);
                            perkPlayerData.removeCoins(player, perk.cost);
                            // Achievements are checked against the new total perk count.
                            AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.PERKS_PURCHASED, perkPlayerData.perks.size());
                            final ItemStack statsItem = new ItemStackBuilder(Material.EMERALD)
                                    .setName(ChatColor.GREEN + "统计信息")
                                    .addLore(ChatColor.GRAY + "你当前拥有 " + ChatColor.GREEN + this.plugin.playerData.get(player.getName()).getCoins(player) + ChatColor.GRAY + " 枚游戏币!",
                                            ChatColor.GRAY + "以及 " + ChatColor.LIGHT_PURPLE + perkPlayerData.perks.size() + ChatColor.GRAY + " 种小技能!").build();
                            if (!perk.hider) {
                                perkPlayerData.seekerPerksShop.setItem(4, statsItem);
                                // Slots 19 to 25 of the matching shop are scanned, and the first
                                // unpurchased copy is swapped for the purchased item.
                                for (int index = 19; index < 26; ++index) {
                                    final ItemStack slotItem = perkPlayerData.seekerPerksShop.getItem(index);
                                    if (slotItem.equals(perk.unpurchased)) {
                                        perkPlayerData.seekerPerksShop.setItem(index, perk.purchased);
                                        break;
                                    }
                                }
                            } else {
                                perkPlayerData.hiderPerksShop.setItem(4, statsItem);
                                for (int index = 19; index < 26; ++index) {
                                    final ItemStack slotItem = perkPlayerData.hiderPerksShop.getItem(index);
                                    if (slotItem.equals(perk.unpurchased)) {
                                        perkPlayerData.hiderPerksShop.setItem(index, perk.purchased);
                                        break;
                                    }
                                }
                                // Buying DisguiseSelector puts its item in the inventory at once.
                                // In bungee mode this happens only when an arena is selected.
                                if (perk.equals(Perk.DisguiseSelector)) {
                                    if (Config.getInstance().bungeeEnabled) {
                                        if (this.plugin.bungeeMode.selectedArena != null) {
                                            player.getInventory().addItem(Perk.DisguiseSelector.purchased);
                                        }
                                    } else {
                                        player.getInventory().addItem(Perk.DisguiseSelector.purchased);
                                    }
                                }
                            }
                            player.sendMessage(plugin.customization.messages.get("successful_purchase"));
                            player.openInventory(perk.hider ? perkPlayerData.hiderPerksShop : perkPlayerData.seekerPerksShop);
                            plugin.shopping.add(player.getName());
                        } else {
                            player.sendMessage(plugin.customization.messages.get("not_enough_coins"));
                        }
                    } else if (itemClicked.equals(this.no)) {
                        player.openInventory(perk.hider ? perkPlayerData.hiderPerksShop : perkPlayerData.seekerPerksShop);
                        plugin.shopping.add(player.getName());
                    }
                } else if (inventoryTitle.equals(ChatColor.DARK_RED + "确认购买游戏币!")) {
                    if (itemClicked.equals(this.yes)) {
                        // The karma price is the second word of the offer's first lore line, and
                        // the coins gained are the first word of its name. For example, lore
                        // "Cost: 50" and name "100 Coins" cost 50 karma for 100 coins.
                        final int karmaCost = Integer.valueOf(ChatColor.stripColor(inventory.getItem(4).getItemMeta().getLore().get(0).split(" ")[1]));
                        final PlayerData karmaPlayerData = plugin.playerData.get(player.getName());
                        // Karma is checked and taken directly on the PlayerData field, while coins
                        // go through addCoins.
                        if (karmaPlayerData.karma >= karmaCost) {
                            karmaPlayerData.karma -= karmaCost;
                            karmaPlayerData.addCoins(player, Integer.parseInt(ChatColor.stripColor(inventory.getItem(4).getItemMeta().getDisplayName().split(" ")[0])));
                            player.sendMessage(plugin.customization.messages.get("successful_purchase"));
                            player.openInventory(plugin.karmaShop);
                            plugin.shopping.add(player.getName());
                        } else {
                            player.sendMessage(plugin.customization.messages.get("not_enough_karma"));
                        }
                    } else if (itemClicked.equals(this.no)) {
                        player.openInventory(plugin.karmaShop);
                        plugin.shopping.add(player.getName());
                    }
                }
            }
        }
    }

    /**
     * Draws the chance shop: stats in slot 4, increase in slot 8 and decrease in slot 0. It is
     * called when the shop first opens and again after each purchase.
     */
    public void fillChanceShop(final Player player, final Inventory inventory) {
        final int hiderChance = plugin.playerData.get(player.getName()).hiderChance;
        final ItemStackBuilder statsBuilder = new ItemStackBuilder(Material.EMERALD)
                .setName(ChatColor.GREEN + "统计信息")
                .addLore(ChatColor.GRAY + "你当前的躲藏者概率: " + ChatColor.YELLOW + hiderChance + "%",
                        ChatColor.GRAY + "你当前拥有" + ChatColor.GREEN + this.plugin.playerData.get(player.getName()).getCoins(player) + ChatColor.GRAY + " 枚游戏币!");
        inventory.setItem(4, statsBuilder.build());

        // Finds the nearest price keys below and above the current chance in one pass, which
        // assumes ascending key order. A value of -1 means there is no step in that direction, for
        // example with keys 10, 20 and 30 and a current chance of 30.
        int upperChance = -1, lowerChance = -1;
        for (final int chance : Config.getInstance().shopChances.keySet()) {
            if (chance < hiderChance) {
                lowerChance = chance;
            }
            if (chance > hiderChance) {
                upperChance = chance;
                break;
            }
        }
        final ItemStackBuilder increaseBuilder = new ItemStackBuilder(XMaterial.LIME_WOOL.parseItem())
                .setName(ChatColor.GREEN + "增加 (+)");
        // With no higher key, the button shows the limit label instead of a target and a price.
        if (upperChance == -1) {
            increaseBuilder.addLore(ChatColor.RED + "已达到上限");
        } else {
            // The lore gives the target chance and the price stored for that key, the same price
            // the click handler charges.
            increaseBuilder.addLore(ChatColor.GRAY + "这将增加你成为躲藏者的概率至", "" + ChatColor.GRAY, ChatColor.YELLOW + String.valueOf(upperChance) + "%")
                    .addLore(" ", ChatColor.GOLD + "价格: " + ChatColor.YELLOW + String.valueOf(Config.getInstance().shopChances.get(upperChance)));
        }
        inventory.setItem(8, increaseBuilder.build());
        final ItemStackBuilder decreaseBuilder = new ItemStackBuilder(XMaterial.RED_WOOL.parseItem())
                .setName(ChatColor.RED + "减少 (-)");
        // With no lower key, the decrease button shows the lower limit label.
        if (lowerChance == -1) {
            decreaseBuilder.addLore(ChatColor.RED + "已达到下限");
        } else {
            decreaseBuilder.addLore(ChatColor.GRAY + "这将减少你成为躲藏者的概率至", "" + ChatColor.GRAY)
                    .addLore(ChatColor.YELLOW + String.valueOf(lowerChance) + "%", " ", ChatColor.GOLD + "价格: " + ChatColor.YELLOW + String.valueOf(Config.getInstance().shopChances.get(lowerChance)));
        }
        inventory.setItem(0, decreaseBuilder.build());
    }
}
