/*
 * Applies the hide-and-seek game rules to Bukkit events for players whose names are in
 * plugin.game, and lets other players create, use and remove the plugin's signs. A PlayerData
 * entry is put into plugin.playerData on join and removed on quit, and most handlers fetch it by
 * name without a null check, so they rely on that entry existing. Hiders stand still as a block
 * recorded in plugin.disguisedBlocks (block location to hider name), and a left-click on that
 * block, any block-crossing move or any teleport turns them back into a visible player. Bombs
 * spawned from item use carry a "damageSeekers" or "damageHiders" metadata tag that the explode
 * and damage handlers read. A player killed in a game goes through onPlayerDeath, which rewards
 * the killer through playerKill and then respawns the victim as a seeker.
 */
package melvoria.listeners;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import melvoria.Arena;
import melvoria.Config;
import melvoria.Customization;
import melvoria.MelvoRia;
import melvoria.Perk;
import melvoria.PlayerData;
import melvoria.managers.AchievementsManager;
import melvoria.managers.FilesManager;
import melvoria.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Holds no state beyond the plugin reference; every game set and map it reads or changes lives on
 * the plugin, the arenas or the PlayerData objects.
 */
public class HASListener implements Listener {

    /**
     * Shared plugin instance whose name sets (game, editmode, grace, shopping), playerData map and
     * disguisedBlocks map all handlers read and change.
     */
    private final MelvoRia plugin;

    public HASListener(MelvoRia plugin) {
        this.plugin = plugin;
    }

    /**
     * Only acts when bungee mode is on; otherwise the login passes through unchanged. With no
     * arenas loaded every login is refused, and with a selected arena the login is refused unless
     * spectating is enabled and that arena is INGAME or ENDING.
     */
    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent e) {
        Player p = e.getPlayer();

        if (Config.getInstance().bungeeEnabled) {
            if (Arena.arenaObjects.size() == 0) {
                e.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.customization.messages.get("no_arenas"));
                return;
            }

            boolean isSelected = false;
            if (plugin.bungeeMode.selectedArena != null) {
                if (!plugin.spectateEnabled || !(plugin.bungeeMode.selectedArena.state == Arena.ArenaState.INGAME || plugin.bungeeMode.selectedArena.state == Arena.ArenaState.ENDING)) {
                    e.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.customization.messages.get("arena_not_available"));
                    return;
                }

                isSelected = true;
            }

            // A full server is overridden for players with melvoria.joinfull. It is also
            // overridden for anyone reaching this line with a selected arena, who can only be a
            // spectator under the check above.
            if (e.getResult().equals(PlayerLoginEvent.Result.KICK_FULL) && (p.hasPermission("melvoria.joinfull") || isSelected)) {
                e.setResult(PlayerLoginEvent.Result.ALLOWED);
            }
        }
    }

    /**
     * Creates the PlayerData first, so every later handler and the bungee join or spectate calls
     * below can look the player up by name.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        plugin.playerData.put(p.getName(), new PlayerData(p));

        // In bungee mode the join message is suppressed and the player is routed straight in: a
        // spectator of the selected arena when it is INGAME or ENDING, or a normal joiner through
        // bungeeMode.join when no arena is selected. A selected arena in any other state leaves
        // the player where they spawned.
        if (Config.getInstance().bungeeEnabled) {
            e.setJoinMessage(null);
            if (plugin.bungeeMode.selectedArena != null) {
                if (plugin.spectateEnabled && (plugin.bungeeMode.selectedArena.state == Arena.ArenaState.INGAME || plugin.bungeeMode.selectedArena.state == Arena.ArenaState.ENDING)) {
                    plugin.spectatorJoin(p, plugin.bungeeMode.selectedArena);
                }
            } else {
                plugin.bungeeMode.join(p, false);
            }
        }

        // Admins hear about an update already found; if none has been found yet, a new check is
        // started for this player.
        if (p.hasPermission("melvoria.admin")) {
            if (plugin.availableUpdate) {
                p.sendMessage(plugin.customization.prefix + "发现一个新版本! " + ChatColor.LIGHT_PURPLE + "请到xxx下载");
            } else {
                plugin.checkUpdates(p);
            }
        }
    }

    /**
     * Stats are saved before the game leave and the PlayerData entry is removed last, because the
     * leave path still needs the entry to find the player's arena.
     */
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        PlayerData pd  = plugin.playerData.get(p.getName());
        pd.saveStats(p, true);
        if (plugin.game.contains(p.getName())) {
            // Outside bungee mode the leave goes through the player's own "has leave" command, so
            // the same code path as a manual leave is used.
            if (Config.getInstance().bungeeEnabled) {
                e.setQuitMessage(null);
                plugin.bungeeMode.leave(p);
            } else {
                p.performCommand("has leave");
            }
        }
        plugin.playerData.remove(p.getName());
    }

    /**
     * In-game players cannot break blocks unless they are also in edit mode. Everyone else may
     * break plugin signs only with melvoria.breaksigns, and breaking one also removes its record
     * from signs.yml.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();

        if (plugin.game.contains(p.getName()) && !plugin.editmode.contains(p.getName())) {
            e.setCancelled(true);
        } else if (e.getBlock().getState() instanceof Sign && !e.isCancelled()) {
            Sign s = (Sign) e.getBlock().getState();
            if (s.getLine(0).equals(plugin.customization.sign_prefix)) {
                if(!p.hasPermission("melvoria.breaksigns")) {
                    p.sendMessage(plugin.customization.messages.get("no_permission"));
                    e.setCancelled(true);
                    return;
                }

                // A leaderboard sign's second line reads like "Top #3"; splitting on "#" and
                // taking the second piece gives 3, the rank used as the key under Signs.Top.
                if (s.getLine(1).contains("Top #")) {
                    int rank = Integer.valueOf(s.getLine(1).split("#")[1]);

                    if (FilesManager.getInstance().getConfig("signs.yml").contains("Signs.Top." + rank)) {
                        FilesManager.getInstance().getConfig("signs.yml").set("Signs.Top." + rank, null);
                        FilesManager.getInstance().saveConfig("signs.yml");

                        p.sendMessage(plugin.customization.prefix + "你" + ChatColor.GREEN + "成功" +
                                ChatColor.GOLD + "移除了一个排行榜告示牌!");
                    }

                    // fixUpdater may stop the sign updater once no leaderboard signs are left;
                    // comparing the updater reference before and after the call tells whether that
                    // happened here, so the message is only sent on an actual stop.
                    boolean isUpdaterActive = plugin.updater != null;
                    plugin.fixUpdater();
                    if (isUpdaterActive && plugin.updater == null) {
                        p.sendMessage(plugin.customization.prefix + "告示牌更新已停止");
                    }
                    return;
                }

                // Any other plugin sign is treated as a join sign whose second line holds the
                // arena name with colours removed; when no arena matches, the break goes ahead
                // without touching signs.yml.
                Arena a = Arena.valueOf(ChatColor.stripColor(s.getLine(1)));
                if (a != null) {
                    // Clearing the arena's sign reference before updateBehindSign lets the arena
                    // update the area behind the old sign, and the Signs.Join entry is removed so
                    // the sign is not restored on reload.
                    a.sign = null;
                    a.updateBehindSign();
                    FilesManager.getInstance().getConfig("signs.yml").set("Signs.Join." + a.name, null);
                    FilesManager.getInstance().saveConfig("signs.yml");
                    p.sendMessage(plugin.customization.prefix + "你" + ChatColor.GREEN + "成功" +
                            ChatColor.GOLD + "移除了一个\"加入游戏\"告示牌!");
                }
            }
        }
    }

    /**
     * Same rule as block breaking: in-game players may place blocks only while in edit mode.
     */
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        Player p = e.getPlayer();

        if (plugin.game.contains(p.getName()) && !plugin.editmode.contains(p.getName())) {
            e.setCancelled(true);
        }
    }

    /**
     * Bombs spawned by the hider or seeker items deal damage but never destroy terrain; clearing
     * the block list keeps the explosion while leaving every block in place. Explosions without
     * either tag are left alone.
     */
    @EventHandler
    public void onBombExplode(EntityExplodeEvent e) {
        Entity bomb = e.getEntity();

        if (bomb != null && (bomb.hasMetadata("damageSeekers") || bomb.hasMetadata("damageHiders"))) {
            e.blockList().clear();
        }
    }

    /**
     * In-game players cannot drop anything, so kit and menu items stay in the inventory.
     */
    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent e)  {
        if (plugin.game.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
        }
    }

    /**
     * All pickups by in-game players are cancelled, so normal items stay on the ground. Only a
     * hider touching an item whose display name contains the powerup marker gets it, added by hand
     * to the inventory while the ground item is removed.
     */
    @EventHandler
    public void onPlayerPickUpItems(PlayerPickupItemEvent e) {
        Player p = e.getPlayer();

        if (plugin.game.contains(p.getName())) {
            e.setCancelled(true);

            Item i = e.getItem();

            // Items without a display name can never be powerups, so they are skipped before the
            // marker check reads the name.
            if (!i.getItemStack().getItemMeta().hasDisplayName()) {
                return;
            }

            if (i.getItemStack().getItemMeta().getDisplayName().contains(plugin.powerup_marker)) {
                Arena a = plugin.playerData.get(p.getName()).arena;

                // Seekers cannot take powerups; for them the item simply stays where it is.
                if (a.hiders.contains(p.getName())) {
                    i.getWorld().spawn(i.getLocation(), Firework.class);

                    // A ring of flame effects around the pickup spot, together with the firework
                    // above, shows every nearby player where the powerup was taken.
                    List<Location> circle = Utils.getCircle(i.getLocation(), 5, 2, false, false, 1);
                    for (Location l : circle) {
                        l.getWorld().playEffect(l, Effect.MOBSPAWNER_FLAMES, 1);
                    }

                    p.getInventory().addItem(i.getItemStack());
                    i.remove();

                    // Slowness lasts 40 ticks, two seconds at the normal 20 ticks per second, at
                    // amplifier 10, which nearly stops the hider for a moment after grabbing a
                    // powerup.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 10));

                    String msg = plugin.customization.messages.get("powerup_pick").replace("%player%", p.getName());
                    for (Player player : a.getPlayers(true)) {
                        player.sendMessage(msg);
                        Utils.playSound(player, "Powerup-Pickup");
                    }
                }
            }
        }
    }

    /**
     * Hunger never drops during a game.
     */
    @EventHandler
    public void onPlayerLoseFood(FoodLevelChangeEvent e) {
        if (plugin.game.contains(e.getEntity().getName())) {
            e.setCancelled(true);
        }
    }

    /**
     * Handles two separate cases. Right-clicking any plugin sign works for everyone, in game or
     * not; every other click is handled only for in-game players and covers menu items, perks,
     * powerups and seekers hitting disguised blocks.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && e.getClickedBlock().getState() instanceof Sign) {
            Sign s = (Sign) e.getClickedBlock().getState();

            if (s.getLine(0).equals(plugin.customization.sign_prefix)) {
                PlayerData pd = plugin.playerData.get(p.getName());
                // A three-unit "signs" cooldown stops repeated sign clicks from running the same
                // command over and over.
                if (pd.hasCooldown(p, "signs", 3, true)) {
                    return;
                }

                // The order of these checks matters: leaderboard signs do nothing when clicked,
                // fixed sign types are matched next, and only a second line matching none of them
                // is read as an arena name.
                String l1 = s.getLine(1);
                if (l1.contains("Top #")) {
                    return;
                }

                if (l1.equals(plugin.customization.sign_stats)) {
                    p.performCommand("has stats");
                    return;
                }

                if (l1.equals(plugin.customization.sign_shop)) {
                    if (plugin.game.contains(p.getName())) {
                        plugin.shopping.add(p.getName());
                        p.openInventory(plugin.shopInventory);
                    } else {
                        p.sendMessage(plugin.customization.messages.get("not_in_game"));
                    }
                    return;
                }

                if (l1.equals(plugin.customization.sign_autojoin)) {
                    p.performCommand("has autojoin");
                    p.updateInventory();
                    return;
                }

                if (l1.equals(plugin.customization.sign_leave)) {
                    // Leave and join signs need an empty hand, so a held item cannot be used by
                    // the same click.
                    if (p.getItemInHand().getType() != Material.AIR) {
                        p.sendMessage(plugin.customization.messages.get("empty_hand_sign_error"));
                        return;
                    }

                    p.performCommand("has leave");
                    p.updateInventory();
                    return;
                }

                // The default join sign opens the join menu only when a join GUI exists; otherwise
                // the click does nothing.
                if (l1.equals(plugin.customization.sign_join_default)) {
                    if (plugin.joinGui != null) {
                        p.performCommand("has join");
                    }
                    return;
                }

                Arena a = Arena.valueOf(ChatColor.stripColor(l1)); // Check if such an arena exists
                if (a != null) {
                    if (p.getItemInHand().getType() != Material.AIR) {
                        p.sendMessage(plugin.customization.messages.get("empty_hand_sign_error"));
                        return;
                    }

                    p.performCommand("has join " + a.name);
                    p.updateInventory();
                }
            }
        } else if (plugin.game.contains(p.getName())) {
            // Only right-clicks use items. Left-clicks fall through to the disguised-block check
            // at the end.
            if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                ItemStack i = p.getItemInHand();
                if (i.getType() != Material.AIR) {
                    // Any held item whose display name contains "Mob: " is blocked before any
                    // other item check runs.
                    if (i.getItemMeta().hasDisplayName() && i.getItemMeta().getDisplayName().contains("Mob: ")) {
                        e.setCancelled(true); // Disallow spawning mobs as a hider (or seeker)
                        return;
                    }

                    // Disguise
                    if (i.getType().equals(Perk.DisguiseSelector.purchased.getType()) ||
                            i.getType().equals(Perk.DisguiseChanger.purchased.getType()) &&
                                    i.hasItemMeta() && i.getItemMeta().hasDisplayName() &&
                                    i.getItemMeta().getDisplayName().equals(Perk.DisguiseChanger.purchased.getItemMeta().getDisplayName())) {
                        // The selector opens the arena's prepared disguise inventory, or, if the
                        // player owns special blocks, a new inventory holding the arena disguises
                        // followed by those blocks.
                        e.setCancelled(true);

                        Arena a = plugin.playerData.get(p.getName()).arena;
                        PlayerData pd = plugin.playerData.get(p.getName());
                        if (!pd.specialBlocks.isEmpty()) {
                            int size = a.disguises.size() + pd.specialBlocks.size();
                            // Rounds the item count up to a whole number of 9-slot rows, capped at
                            // 54. For example 12 arena disguises plus 3 special blocks give 15
                            // items, which is less than 19, so the inventory has 18 slots.
                            int invsize = size < 10 ? 9 : size < 19 ? 18 : size < 28 ? 27 :
                                    size < 37 ? 36 : size < 46 ? 45 : 54;

                            Inventory inv = Bukkit.createInventory(null, invsize,
                                    plugin.customization.inventories.get("Disguise-Selector"));

                            for (ItemStack item : a.disguises) {
                                inv.addItem(item);
                            }

                            for (ItemStack item : pd.specialBlocks) {
                                inv.addItem(item);
                            }

                            p.openInventory(inv);
                        } else {
                            p.openInventory(a.disguisesInventory);
                        }
                        return;
                    } else if (Utils.compareItem(i, Customization.getInstance().items.get("Vote")) ) {
                        e.setCancelled(true);

                        // The vote menu only opens in bungee mode; outside it the click is just
                        // cancelled.
                        if (Config.getInstance().bungeeEnabled) {
                            Inventory voteInventory = Bukkit.createInventory(null, 2 * 9, ChatColor.DARK_RED + "Vote");

                            // Works on a copy of the player's stored vote list, so the removals
                            // below never change the PlayerData.
                            ArrayList<String> availableVotes = new ArrayList<>(plugin.playerData.get(p.getName()).votes);
                            ArrayList<String> playerVotes = new ArrayList<>();

                            // Vote items fill the first row in arena order, and a coloured pane is
                            // placed in the second row, starting at slot 9, under each arena's
                            // item.
                            int paneSlot = 9;
                            for (Arena ar : Arena.arenaObjects) {
                                voteInventory.addItem(ar.voteItem);

                                byte color = 7;
                                for (String arenaname : availableVotes) { // Count how many people voted for this arena
                                    if (arenaname.equals(ar.name)) {
                                        playerVotes.add(ar.name);
                                    }
                                }
                                // Matched entries are removed after each arena so they are not
                                // checked again for the next arena.
                                availableVotes.removeAll(playerVotes);

                                // Panes for arenas with no votes or with more than three keep the
                                // starting colour value.
                                if (playerVotes.size() == 1) { // 1 vote = lime/green
                                    color = 5;
                                }
                                if (playerVotes.size() == 2) { // 2 votes = yellow
                                    color = 4;
                                }
                                if (playerVotes.size() == 3) { // 3 votes = red
                                    color = 14;
                                }
                                playerVotes.clear();

                                // XMaterial maps the legacy "name:data" form to an item for the
                                // running server version.
                                voteInventory.setItem(paneSlot, XMaterial.matchXMaterial("STAINED_GLASS_PANE:" + color).get().parseItem());
                                paneSlot++;
                            }

                            p.openInventory(voteInventory);
                        }
                        return;
                    } else if (Utils.compareItem(i, Customization.getInstance().items.get("Quit")) ) {
                        e.setCancelled(true);

                        // In bungee mode the Quit item sends the player to the hub server through
                        // the BungeeCord plugin channel with a "Connect" request naming that
                        // server; otherwise it runs a normal leave.
                        if (Config.getInstance().bungeeEnabled) {
                            ByteArrayDataOutput out = ByteStreams.newDataOutput();
                            out.writeUTF("Connect");
                            out.writeUTF(plugin.bungeeMode.hub);

                            p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
                        } else {
                            p.performCommand("has leave");
                            p.updateInventory();
                        }
                        return;
                    } else if (Utils.compareItem(i, Customization.getInstance().items.get("Shop")) ) {
                        e.setCancelled(true);

                        plugin.shopping.add(p.getName());
                        p.openInventory(plugin.shopInventory);
                        return;
                    } else if (Utils.compareItem(i, Customization.getInstance().items.get("Achievements")) ) {
                        e.setCancelled(true);

                        // The achievements inventory is rebuilt from the current PlayerData each
                        // time, so it reflects progress made since it was last opened.
                        PlayerData pd = MelvoRia.getInstance().playerData.get(p.getName());
                        pd.achievements = AchievementsManager.getInstance().getAchievementsInventory(pd);
                        pd.achievements.open(p);
                        return;
                    } else if (Utils.compareItem(i, Customization.getInstance().items.get("Trails")) ) {
                        if (plugin.trailsInventory != null) {
                            p.openInventory(plugin.trailsInventory);
                        }
                        return;
                    } else if (i.getType().equals(plugin.firework.getType())) {
                        e.setCancelled(true);

                        PlayerData pd = plugin.playerData.get(p.getName());
                        if (!pd.arena.canUsefireWorks) {
                            p.sendMessage(plugin.customization.messages.get("fireworks_unavailable"));
                            return;
                        }

                        // The cooldown is checked only after the arena allows fireworks, so a
                        // refused use starts no cooldown.
                        if (pd.hasCooldown(p, "firework", Config.getInstance().fireworksCooldown, true)) {
                            return;
                        }

                        // Power 2 sets how high the rocket flies, and the colour is random, with
                        // each of the three channels drawn from 0 to 255.
                        Firework f = p.getWorld().spawn(p.getLocation(), Firework.class);
                        FireworkMeta meta = f.getFireworkMeta();
                        meta.setPower(2);

                        FireworkEffect.Type type = FireworkEffect.Type.BALL_LARGE;
                        FireworkEffect effect = FireworkEffect.builder().flicker(true).withColor(Color.fromBGR(Utils.random.nextInt(256),
                                Utils.random.nextInt(256), Utils.random.nextInt(256))).with(type).trail(true).build();

                        meta.addEffect(effect);
                        f.setFireworkMeta(meta);

                        // Coins are the configured firework reward times the player's modifier;
                        // with a reward of 5 and a modifier of 2 the player gains 10 coins, and
                        // the message adds " (x2)".
                        int gainedCoins = pd.modifier * Config.getInstance().fireworksGivenCoins;
                        pd.addCoins(p, gainedCoins);
                        pd.currentGameCoins += gainedCoins;
                        pd.currentGameFireworks++;

                        p.sendMessage(plugin.customization.messages.get("firework_use").
                                replace("%earnedCoins%", String.valueOf(gainedCoins)) +
                                (pd.modifier != 1 ? ChatColor.YELLOW + " (x" + pd.modifier + ")" : ""));

                        // Uses up exactly one firework, clearing the hand when the last one is
                        // used.
                        if (p.getItemInHand().getAmount() > 1) {
                            p.getItemInHand().setAmount(p.getItemInHand().getAmount() - 1);
                        } else {
                            p.setItemInHand(new ItemStack(Material.AIR));
                        }
                        return;
                    } else if (plugin.playerData.get(p.getName()).arena.seekers.contains(p.getName())) {
                        if (i.getType().equals(Material.DIAMOND_AXE) || i.getType().equals(Material.IRON_AXE)) {
                            e.setCancelled(true);

                            PlayerData pd = plugin.playerData.get(p.getName());
                            if (pd.hasCooldown(p, "leap", Config.getInstance().LeapCooldown, true)) {
                                return;
                            }

                            // The leap throws the seeker along the look direction scaled by
                            // leapMultiplier, limited by the "leap" cooldown.
                            p.setVelocity(p.getEyeLocation().getDirection().multiply(Config.getInstance().leapMultiplier));
                            return;
                        } else if (p.getItemInHand().getType().equals(Perk.ThrowableTNT.purchased.getType())) {
                            e.setCancelled(true);

                            PlayerData pd = plugin.playerData.get(p.getName());
                            if (pd.hasCooldown(p, "throwabletnt", Config.getInstance().ThrowableTNTCooldown, true)) {
                                return;
                            }

                            // The bomb starts one block above the seeker. Its launch vector is the
                            // look direction with Y forced to 0.3 and then scaled by 1.5, giving
                            // an upward speed of 0.45 whatever the pitch, and its fuse is 30
                            // ticks. The damageHiders tag keeps it from hurting seekers and the
                            // explode handler keeps it from breaking blocks.
                            TNTPrimed bomb = p.getWorld().spawn(p.getLocation().add(0,1,0), TNTPrimed.class);
                            bomb.setMetadata("damageHiders", new FixedMetadataValue(plugin, true));
                            bomb.setVelocity(p.getEyeLocation().getDirection().setY(0.3).multiply(1.5));
                            bomb.setFuseTicks(30);
                            return;
                        } else if (p.getItemInHand().getType().equals(Perk.DisguisesDetector.purchased.getType())) {
                            e.setCancelled(true);

                            PlayerData pd = plugin.playerData.get(p.getName());
                            if (pd.hasCooldown(p, "disguisedetector", Config.getInstance().DisguiseDetectorCooldown, true)) {
                                return;
                            }

                            Arena a = plugin.playerData.get(p.getName()).arena;

                            // Distances are rounded up to whole blocks, so a hider 7.2 blocks away
                            // is listed as 8.0.
                            HashMap<String, Double> results = new HashMap<>();
                            for (Player hider : a.getHiders()) {
                                results.put(hider.getName(), Math.ceil(p.getLocation().distance(hider.getLocation())));
                            }

                            p.sendMessage(ChatColor.DARK_AQUA + "      =================================== ");
                            p.sendMessage(" ");

                            // At most five hiders are listed, in the HashMap's iteration order,
                            // not in order of distance. Each line also shows the hider's disguise
                            // type from playerDisguise.
                            int shown = 0;
                            for (String playername : results.keySet()) {
                                if (shown == 5) {
                                    break;
                                }

                                p.sendMessage("      " + ChatColor.YELLOW + playername + ChatColor.AQUA +
                                        " - " + ChatColor.GREEN + results.get(playername) + " 格之外" + ChatColor.AQUA + " - " + ChatColor.RED + a.playerDisguise.get(playername).getType().name());

                                shown++;
                            }

                            p.sendMessage(" ");
                            p.sendMessage(ChatColor.DARK_AQUA + "      =================================== ");
                            return;
                        }
                    }

                    // Powerups only work for hiders; a seeker holding one has it removed from the
                    // hand.
                    if(i.getItemMeta().hasDisplayName() && i.getItemMeta().getDisplayName().contains(plugin.powerup_marker)) {
                        e.setCancelled(true);

                        Arena a = plugin.playerData.get(p.getName()).arena;
                        if (a.hiders.contains(p.getName())) {
                            if (i.getType().equals(Material.TNT)) {
                                TNTPrimed bomb = p.getWorld().spawn(p.getLocation().add(0, 1, 0), TNTPrimed.class);
                                bomb.setMetadata("damageSeekers", new FixedMetadataValue(plugin, true));
                                bomb.setFuseTicks(40);
                            } else if (i.getType().equals(Material.EMERALD)) {
                                // The coin reward is drawn from min up to max minus one, so with
                                // min 5 and max 10 it is 5 to 9; max must be larger than min,
                                // since nextInt needs a positive bound.
                                int coins = Utils.random.nextInt(Config.getInstance().powerup_coins_max - Config.getInstance().powerup_coins_min) + Config.getInstance().powerup_coins_min;

                                PlayerData pd = plugin.playerData.get(p.getName());
                                pd.addCoins(p, coins);
                                pd.currentGameCoins += coins;

                                p.sendMessage(plugin.customization.messages.get("coins_powerup").replace("%coins%", String.valueOf(coins)));
                            } else if (XMaterial.BREWING_STAND.isSimilar(i)) {
                                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 1));
                                p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 160, 0));
                            } else if (XMaterial.CLOCK.isSimilar(i)){
                                // Every arena player is told, but only seekers get slowness and
                                // blindness, both for 200 ticks.
                                String msg = plugin.customization.messages.get("powerup_effect_seekers").replace("%player%", p.getName()) + " (失明 和 缓慢)";

                                for (Player player : a.getPlayers(true)) {
                                    player.sendMessage(msg);

                                    if (a.seekers.contains(player.getName())) {
                                        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 200, 1));
                                        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 0));
                                    }
                                }
                            } else if (i.getType().equals(Material.BRICK)) {
                                // A brick room is built only when every location from
                                // Utils.getRoom is air; one occupied spot refuses the whole
                                // powerup without using it up.
                                ArrayList<Location> brickRoomLocations = Utils.getRoom(p.getLocation());

                                boolean canBuild = true;
                                for (Location room : brickRoomLocations) {
                                    if (room.getBlock().getType() != Material.AIR) {
                                        canBuild = false;
                                        break;
                                    }
                                }

                                if (!canBuild) {
                                    p.sendMessage(plugin.customization.messages.get("powerup_nospace"));
                                    return;
                                }

                                // Each block's previous state is stored before it is overwritten
                                // and is also added to plugin.toRollback, so the room can be
                                // restored by the timer below or by the plugin's own rollback
                                // handling.
                                final ArrayList<BlockState> states = new ArrayList<>();
                                for (Location loc : brickRoomLocations) {
                                    states.add(loc.getBlock().getState());
                                    loc.getBlock().setType(XMaterial.BRICKS.parseMaterial());
                                }
                                // The first room location is turned into glowstone instead of
                                // bricks.
                                brickRoomLocations.get(0).getBlock().setType(Material.GLOWSTONE);
                                plugin.toRollback.addAll(states);

                                // Seekers within 10 blocks on each axis take 2 damage from the
                                // hider and are collected for the teleport.
                                ArrayList<Player> nearbySeekers = new ArrayList<>();
                                for (Entity nearbyEntity : p.getNearbyEntities(10, 10, 10)) {
                                    if (nearbyEntity.getType().equals(EntityType.PLAYER)) {
                                        Player nearbyPlayer = (Player) nearbyEntity;
                                        if (a.seekers.contains(nearbyPlayer.getName())) {
                                            nearbySeekers.add(nearbyPlayer);
                                            nearbyPlayer.damage(2, p);
                                        }
                                    }
                                }
                                // The hider is lifted 10 blocks first and the collected seekers
                                // are then teleported to the hider's new position. Because
                                // onTeleport reveals any hidden player who teleports, this also
                                // ends a disguise the hider still had.
                                p.teleport(p.getLocation().add(0, 10, 0));

                                for (Player nearbySeeker : nearbySeekers) {
                                    nearbySeeker.teleport(p);
                                }

                                // Six bombs start one block above the hider with fuses of 40, 45,
                                // 50, 55, 60 and 65 ticks, so they go off one after another. They
                                // carry the damageSeekers tag, which cancels their damage to
                                // hiders.
                                for (int bombNumber = 0; bombNumber < 6; bombNumber++) {
                                    TNTPrimed bomb = p.getWorld().spawn(p.getLocation().add(0, 1, 0), TNTPrimed.class);
                                    bomb.setMetadata("damageSeekers", new FixedMetadataValue(plugin, true));
                                    bomb.setFuseTicks(40 + (bombNumber * 5));
                                }

                                if (!nearbySeekers.isEmpty()) {
                                    String msg = plugin.customization.messages.get("powerup_effect_seekers").replace("%player%", p.getName()) + " (死亡牢笼)";
                                    for (Player player : a.getPlayers(true)) {
                                        player.sendMessage(msg);
                                    }
                                }

                                // After 100 ticks every stored block state is restored and the
                                // same states are taken out of toRollback, so they are not
                                // restored a second time.
                                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                    @Override
                                    public void run() {
                                        for (BlockState state : states) {
                                            plugin.Rollback(state);
                                        }
                                        plugin.toRollback.removeAll(states);
                                    }
                                }, 100L);
                            }

                            // Uses up one powerup; this line is skipped only when the brick room
                            // was refused for lack of space.
                            if (p.getItemInHand().getAmount() > 1) {
                                p.getItemInHand().setAmount(p.getItemInHand().getAmount() - 1);
                            } else {
                                p.setItemInHand(new ItemStack(Material.AIR));
                            }
                        } else {
                            p.setItemInHand(null);
                        }
                    }
                }
            }

            // A left-click on a block recorded in disguisedBlocks exposes the hider standing
            // there, unless the clicker is on the hider's team.
            if (e.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
                Location loc = e.getClickedBlock().getLocation();

                // The map key is the block location, which is why the clicked block's location is
                // used to look it up.
                if (plugin.disguisedBlocks.containsKey(loc)) {
                    Player hider = Bukkit.getPlayer(plugin.disguisedBlocks.get(loc));

                    if (!plugin.isOnSameTeam(p, hider)) {
                        Arena a = plugin.playerData.get(hider.getName()).arena;

                        plugin.disguisedBlocks.remove(loc);
                        a.hidden.remove(hider.getName());
                        a.nonhidden.add(hider.getName());

                        // The hider's still counter is reset to the arena's full wait and shown as
                        // the XP level, so the hider has to stay still that long again before
                        // turning solid.
                        a.stillCounter.put(hider.getName(), a.hiders_become_solid_after);
                        hider.setLevel(a.hiders_become_solid_after);

                        for (Player player : a.getPlayers(true)) {
                            player.showPlayer(hider);
                            plugin.sendBlockChange(player, loc, Material.AIR, 0);
                        }

                        // Every arena player is shown the hider again and sent air at the block
                        // spot, then a small upward push makes the exposed hider visible.
                        hider.setVelocity(new Vector(0.0D, 0.5D, 0.0D));

                        Utils.playSound(p, "Hider-Exposed");
                        Utils.playSound(hider, "Hider-Exposed");
                    }
                }
            }
        }
    }

    /**
     * Ignores events already cancelled elsewhere. In-game players in the grace set take no damage
     * at all, and fall damage is removed when FallDamageEnabled is off.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (e.isCancelled()) return;

        if (e.getEntity().getType().equals(EntityType.PLAYER)) {
            Player p = (Player) e.getEntity();
            if (plugin.game.contains(p.getName())) {
                if (plugin.grace.contains(p.getName()) ||
                        (e.getCause().equals(EntityDamageEvent.DamageCause.FALL) && !Config.getInstance().FallDamageEnabled)) {
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * Works out who really caused the damage. Fireworks may be blocked first, a projectile counts
     * as its shooting player, a player counts as themself, and tagged bombs decide on their own
     * and return.
     */
    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        if (e.isCancelled()) return;

        if (e.getEntity().getType().equals(EntityType.PLAYER)) {
            Player p = (Player) e.getEntity();
            if (plugin.game.contains(p.getName())) {
                if (e.getDamager().getType().equals(EntityType.FIREWORK) && !Config.getInstance().FireworkDamageEnabled) {
                    e.setCancelled(true);
                    return;
                }

                // Stays null for damagers that are neither players nor projectiles fired by
                // players, and for untagged entities; those hits are never cancelled here.
                Player damager = null;
                if (e.getDamager() instanceof Projectile) {
                    ProjectileSource ps = ((Projectile) e.getDamager()).getShooter();
                    if (ps instanceof Player) {
                        damager = (Player) ps;
                    }
                } else if (e.getDamager().getType().equals(EntityType.PLAYER)) {
                    damager = (Player) e.getDamager();
                } else {
                    // Tagged bombs never hurt their own side: damageSeekers bombs leave hiders
                    // unharmed and damageHiders bombs leave seekers unharmed, while everyone else
                    // takes the damage.
                    if (e.getDamager().hasMetadata("damageSeekers")) {
                        Arena a = plugin.playerData.get(p.getName()).arena;
                        if (a.hiders.contains(p.getName())) {
                            e.setCancelled(true);
                        }
                        return;
                    } else if (e.getDamager().hasMetadata("damageHiders")) {
                        Arena a = plugin.playerData.get(p.getName()).arena;
                        if (a.seekers.contains(p.getName())) {
                            e.setCancelled(true);
                        }

                        return;
                    }
                }

                // Hits from a player who is not in a game are not changed. Within the game,
                // same-team hits are cancelled and other hits play the hit sound to the victim.
                if (damager != null && plugin.game.contains(damager.getName())) {
                    if (plugin.isOnSameTeam(p, damager)) {
                        e.setCancelled(true);
                    } else {
                        Utils.playSound(p, "Player-Hit-Player");
                    }
                }
            }
        }
    }

    /**
     * Gives each projectile launched by an in-game player with a selected trail a repeating task
     * that draws that trail until the projectile lands or is gone.
     */
    @EventHandler
    public void onEntityShootBowEvent(ProjectileLaunchEvent e) {
        final Projectile proj = e.getEntity();

        if(proj.getShooter() != null && proj.getShooter() instanceof Player) {
            Player p = (Player) proj.getShooter();
            if (plugin.game.contains(p.getName())) {
                PlayerData pd = plugin.playerData.get(p.getName());
                if (pd.selectedTrail != null) {
                    final World w = p.getWorld();
                    final Effect ef = pd.selectedTrail;

                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            w.playEffect(proj.getLocation(), ef, 1);
                            // Each run draws one effect at the projectile and trailsSize minus one
                            // more at random offsets of up to one block on each axis; a trailsSize
                            // of 3 gives three effects per run.
                            for(int i = 1; i < Config.getInstance().trailsSize; i++) {
                                w.playEffect(proj.getLocation().add(Utils.random.nextDouble(), Utils.random.nextDouble(), Utils.random.nextDouble()), ef, 1);
                            }

                            // The stop check runs after drawing, so the last run still shows the
                            // trail at the landing spot. Without cancel the task would keep
                            // repeating on a projectile that no longer exists.
                            if (!proj.isValid() || proj.isOnGround() || proj.getLocation().getY() < 0) {
                                cancel();
                            }
                        }
                    }.runTaskTimer(plugin, 0, Config.getInstance().trailsInterval);
                }
            }
        }
    }

    /**
     * Closing any inventory takes the player out of the shopping set, which the shop sign and the
     * Shop item add them to.
     */
    @EventHandler
    public void PlayerCloseInventory(InventoryCloseEvent e){
        String n = e.getPlayer().getName();
        plugin.shopping.remove(n);
    }

    /**
     * For in-game deaths, the death message and drops are removed, every arena player gets a
     * team-coloured broadcast, the killer is rewarded, and the victim returns as a seeker; a
     * hider's death can end the game.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        final Player p = e.getEntity();

        if (plugin.game.contains(p.getName())) {
            e.setDeathMessage(null);
            e.getDrops().clear();

            Arena a = plugin.playerData.get(p.getName()).arena;
            p.sendMessage(plugin.customization.messages.get("player_death"));

            Player killer = null;
            // A killer counts only while in a game; a kill by anyone outside the game is announced
            // and rewarded as if there were no killer.
            if (p.getKiller() != null && plugin.game.contains(p.getKiller().getName())) {
                killer = p.getKiller();
            }

            ChatColor killerColor = null;
            if (killer != null) {
                killerColor = a.seekers.contains(killer.getName()) ? ChatColor.RED : ChatColor.GREEN;
            }

            String killerTeam = null;
            if (killerColor != null) {
                // The killer's team label comes only from seeker membership; any killer who is not
                // a seeker is labelled Hider.
                killerTeam = killerColor == ChatColor.RED ? ChatColor.RED + "Seeker" : ChatColor.GREEN + "Hider";
            }

            String broadmsg = null;
            if (killer != null) {
                broadmsg = plugin.customization.messages.get("player_death_by_player_broadcast").
                        replace("%team%", a.seekers.contains(p.getName()) ? ChatColor.RED + "Seeker" : ChatColor.GREEN + "Hider").
                        replace("%player%", p.getName()).
                        replace("%killer%", killerTeam + " " + killer.getName());
            } else {
                broadmsg = plugin.customization.messages.get("player_death_broadcast").
                        replace("%team%", a.seekers.contains(p.getName()) ? ChatColor.RED + "Seeker" : ChatColor.GREEN + "Hider").
                        replace("%player%", p.getName());
            }

            for (Player player : a.getPlayers(true)) {
                player.sendMessage(broadmsg);
            }

            // When XMaterial reports no support for version 8, the player is reset in place:
            // health, fall distance, fire, inventory and effects are cleared and the seeker
            // effects and SeekerSpeed perk are applied. Otherwise a forced respawn is run one tick
            // later, and onPlayerRespawn applies the effects.
            if (!XMaterial.supports(8)) {
                p.setHealth(p.getMaxHealth());
                p.setFallDistance(0.0F);
                p.setFireTicks(0);
                p.getInventory().clear();

                for (PotionEffect pe : p.getActivePotionEffects()) {
                    p.removePotionEffect(pe.getType());
                }

                if (plugin.playerData.get(p.getName()).hasPerk(Perk.SeekerSpeed)) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 9999999, 0));
                }

                for (PotionEffect pe : a.seekerEffects) {
                    p.addPotionEffect(pe);
                }
            } else {
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        p.spigot().respawn();
                    }
                }.runTaskLater(MelvoRia.getInstance(), 1);
            }

            // Team membership is read before any move, so a seeker's death is rewarded as a seeker
            // kill and a hider's as a hider kill.
            if (a.seekers.contains(p.getName())) {
                if (killer != null) {
                    // Rewards use the killer's modifier. For example, 10 configured coins and a
                    // modifier of 2 give 20 coins, and the experience drawn from the configured
                    // range is doubled too.
                    int modifier = plugin.playerData.get(killer.getName()).modifier;
                    int earnedCoins = Config.getInstance().HiderKillSeekerEarnedCoins * modifier;
                    int earnedExp = Utils.getRandomFromInterval(Config.getInstance().HiderKillSeekerMinEarnedExp,
                            Config.getInstance().HiderKillSeekerMaxEarnedExp) * modifier;

                    playerKill(killer, earnedCoins, earnedExp, true);
                    killer.sendMessage(plugin.customization.messages.get("player_kill").
                            replace("%earnedCoins%", String.valueOf(earnedCoins)).replace("%earnedExp%", String.valueOf(earnedExp)) +
                            " " + (modifier != 1 ? "(x" + modifier + ")" : ""));
                }

                // A dead seeker respawns as a seeker.
                a.respawnSeeker(p, true);
            } else if (a.hiders.contains(p.getName())) {
                if (killer != null) {
                    int modifier = plugin.playerData.get(killer.getName()).modifier;
                    int earnedCoins = Config.getInstance().SeekerKillHiderEarnedCoins * modifier;
                    int earnedExp = Utils.getRandomFromInterval(Config.getInstance().SeekerKillHiderMinEarnedExp,
                            Config.getInstance().SeekerKillHiderMaxEarnedExp) * modifier;

                    playerKill(killer, earnedCoins, earnedExp, false);
                    killer.sendMessage(plugin.customization.messages.get("player_kill").
                            replace("%earnedCoins%", String.valueOf(earnedCoins)).replace("%earnedExp%", String.valueOf(earnedExp)) +
                            " " + (modifier != 1 ? "(x" + modifier + ")" : ""));
                }

                // A dead hider joins the seekers, and when no hiders are left the game ends; this
                // is the only end condition checked here.
                a.moveHiderToSeeker(p);

                // Checked after the move so that the last hider's death empties the set.
                if (a.hiders.isEmpty()) {
                    a.finishGame(false);
                }
            }
        }
    }

    /**
     * Sends in-game players to the arena's seeker waiting spawn and re-applies seeker effects one
     * tick later, since effects given during the respawn event itself do not stay.
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e)  {
        final Player p = e.getPlayer();

        if (plugin.game.contains(p.getName())) {
            final Arena a = plugin.playerData.get(p.getName()).arena;
            e.setRespawnLocation(a.seekersWaitingSpawn);

            new BukkitRunnable() {
                public void run() {
                    // Membership is checked when the task runs, so the effects go only to players
                    // who are seekers by then.
                    if (a.seekers.contains(p.getName())) {
                        if (plugin.playerData.get(p.getName()).hasPerk(Perk.SeekerSpeed)) {
                            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 9999999, 0));
                        }

                        for (PotionEffect pe : a.seekerEffects) {
                            p.addPotionEffect(pe);
                        }
                    }
                }
            }.runTaskLater(MelvoRia.getInstance(), 1);
        }
    }

    /**
     * Can reward in-game players with karma for "gg", "good game" or "goodgame" in any case and
     * colour, and can put a rank and stats prefix in front of their chat format.
     */
    @EventHandler
    public void onPlayerChat(PlayerChatEvent e) {
        Player p = e.getPlayer();

        if (plugin.game.contains(p.getName())) {
            // Karma is given only while the arena is ENDING and once per 20-unit "gg" cooldown.
            // The last argument to hasCooldown here is false, unlike the other calls in this
            // listener.
            if (Config.getInstance().karmaEnabled) {
                String msg = ChatColor.stripColor(e.getMessage().toLowerCase());

                if(msg.contains("gg") || msg.contains("good game") || msg.contains("goodgame")) {
                    PlayerData pd = plugin.playerData.get(p.getName());

                    if (pd.arena != null && pd.arena.state.equals(Arena.ArenaState.ENDING) && !pd.hasCooldown(p, "gg", 20, false)) {
                        // Karma is drawn from min up to max minus one, with the same
                        // positive-range need as the coin powerup.
                        int karma = Utils.random.nextInt(Config.getInstance().maxKarmaForSayingGG - Config.getInstance().minKarmaForSayingGG) + Config.getInstance().minKarmaForSayingGG;
                        pd.karma += karma;

                        p.sendMessage(plugin.customization.messages.get("player_earn_karma").replace("%earnedKarma%", String.valueOf(karma)));
                    }
                }
            }

            // The configured prefix with %rank%, %coins% and %exp% filled in is put in front of
            // the existing format instead of replacing it.
            if (Config.getInstance().modifychat) {
                PlayerData pd = plugin.playerData.get(p.getName());
                e.setFormat(Config.getInstance().chatModification.replace("%rank%", pd.rank.name).
                        replace("%coins%", String.valueOf(pd.getCoins(p))).replace("%exp%", String.valueOf(pd.playerExp)) + " " + e.getFormat());
            }
        }
    }

    @EventHandler
    public void onPlayerCreateSign(SignChangeEvent e) {
        Player p = e.getPlayer();

        // "[Has]" on the first line, in any case, marks a plugin sign. Creators need
        // melvoria.createsigns; without it the sign is cancelled.
        if (e.getLine(0).equalsIgnoreCase("[Has]")) {
            // The first line is replaced with the plugin's sign prefix before the second line is
            // checked, so even a sign with an unknown type becomes a plugin sign, with "Wrong" on
            // its second line.
            if (p.hasPermission("melvoria.createsigns")) {
                e.setLine(0, plugin.customization.sign_prefix);
                String line2 = e.getLine(1).toLowerCase();

                // Accepted types are stats, leave, join, autojoin, shop and top, matched without
                // regard to case.
                if (!line2.equals("stats") && !line2.equals("leave") && !line2.equals("join") && !line2.equals("autojoin") && !line2.equals("shop") && !line2.equals("top")) {
                    p.sendMessage(plugin.customization.prefix + "Second line must be one of these options, join/leave/stats/autojoin/top");
                    e.setLine(1, ChatColor.DARK_RED + "Wrong");
                } else { // Line 2 is okay
                    if (line2.equals("stats")) {
                        e.setLine(1, plugin.customization.sign_stats);
                        p.sendMessage(plugin.customization.prefix + "You have created a " + ChatColor.YELLOW + line2 + ChatColor.GOLD + " sign!");
                    } else if (line2.equals("leave")) {
                        e.setLine(1, plugin.customization.sign_leave);
                        p.sendMessage(plugin.customization.prefix + "You have created a " + ChatColor.YELLOW + line2 + ChatColor.GOLD + " sign!");
                    } else if(line2.equals("join")) {
                        // For join signs the third line names the arena. When none matches and a
                        // join GUI exists, the sign becomes a default join sign that opens the
                        // menu; otherwise the player is told the arena is unknown.
                        Arena a = Arena.valueOf(e.getLine(2));
                        if (a == null) {
                            if (plugin.joinGui != null)  {
                                e.setLine(1, plugin.customization.sign_join_default);
                                e.setLine(2, "");
                                e.setLine(3, "");

                                p.sendMessage(plugin.customization.prefix + "Couldn't find an arean with a name mentioned in the second line, due to that, no arena was specified!");
                            } else {
                                p.sendMessage(plugin.customization.messages.get("unknown_arena"));
                            }

                            return;
                        }

                        // Only one join sign per arena is allowed; a second one is refused with a
                        // message, but the event is not cancelled.
                        if (FilesManager.getInstance().getConfig("signs.yml").contains("Signs.Join." + a.name)) {
                           p.sendMessage(plugin.customization.prefix + "You may not have more than 1 join sign per arena!");
                            return;
                        }

                        Location signLocation = e.getBlock().getLocation();
                        String world = signLocation.getWorld().getName();
                        int x = signLocation.getBlockX();
                        int y = signLocation.getBlockY();
                        int z = signLocation.getBlockZ();

                        // The join sign's position is stored as one "world, x, y, z" string of
                        // block coordinates under the arena's name.
                        FilesManager.getInstance().getConfig("signs.yml").set("Signs.Join." + a.name, world + ", " + x + ", " + y + ", " + z);
                        FilesManager.getInstance().saveConfig("signs.yml");

                        // The arena keeps the sign location so its later state and player count
                        // updates can be written to this sign.
                        a.sign = signLocation;
                        e.setLine(1, plugin.customization.sign_join_line2_color + a.name);
                        e.setLine(2, a.state.text);
                        e.setLine(3, plugin.customization.sign_join_line4_format.replace("%players%", String.valueOf(a.players.size())).
                                replace("%maxplayers%", String.valueOf(a.maxPlayers)));

                        a.updateBehindSign();
                        a.updateStateBlock();

                        p.sendMessage(plugin.customization.prefix + "You have created a " + ChatColor.YELLOW + line2 + ChatColor.GOLD + " sign!");
                    } else if (line2.equals("autojoin")) {
                        e.setLine(1, plugin.customization.sign_autojoin);
                        p.sendMessage(plugin.customization.prefix + "You have created a " + ChatColor.YELLOW + line2 + ChatColor.GOLD + " sign!");
                    } else if (line2.equals("shop")) {
                        e.setLine(1, plugin.customization.sign_shop);
                        p.sendMessage(plugin.customization.prefix + "You have created a " + ChatColor.YELLOW + line2 + ChatColor.GOLD + " sign!");
                    } else if (line2.equals("top")) {
                        // The third line must be a whole number above 0, the leaderboard rank to
                        // show, and each rank may have only one sign.
                        if (Utils.isNumber(e.getLine(2))) {
                            int i = Integer.parseInt(e.getLine(2));
                            if (i > 0) {
                                FileConfiguration signs_config = FilesManager.getInstance().getConfig("signs.yml");
                                String path = "Signs.Top." + i;
                                if (signs_config.contains(path)) {
                                    p.sendMessage(plugin.customization.prefix + "You have already made a top sign that looks for the rank " + ChatColor.AQUA + i);
                                    return;
                                }

                                // Unlike join signs, leaderboard signs store world, x, y and z as
                                // separate keys, with the coordinates as doubles.
                                Location signLocation = e.getBlock().getLocation();
                                signs_config.set(path + ".world", signLocation.getWorld().getName());
                                signs_config.set(path + ".x", signLocation.getX());
                                signs_config.set(path + ".y", signLocation.getY());
                                signs_config.set(path + ".z", signLocation.getZ());
                                FilesManager.getInstance().saveConfig("signs.yml");

                                // The placeholder lines stay until the sign updater next fills in
                                // the ranked player.
                                e.setLine(1, "Top #" + i);
                                e.setLine(2, "WAITING");
                                e.setLine(3, "(0)");

                                p.sendMessage(plugin.customization.prefix + "You have created a " + ChatColor.YELLOW + line2 + ChatColor.GOLD + " sign!");

                                // fixUpdater returns true when it has just started the updater,
                                // and false when the updater was already running.
                                if (plugin.fixUpdater()) {
                                    p.sendMessage(plugin.customization.prefix + "Sign updater has been enabled");
                                } else {
                                    p.sendMessage(plugin.customization.prefix + "Sign updater is already enabled, so you must wait till next update to see results");
                                }
                            } else {
                                p.sendMessage(plugin.customization.prefix + "Third line must be a number above 0");
                            }
                        } else {
                            p.sendMessage(plugin.customization.prefix + "Third line must be a number (Its the rank you want to display)");
                        }
                    }
                }
            } else {
                p.sendMessage(plugin.customization.messages.get("no_permission"));
                e.setCancelled(true);
            }
        }
    }

    /**
     * Only players who are currently disguised as a block are checked. The first move that changes
     * block X or block Z, or changes Y at all, ends the disguise and restarts the still counter.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();

        if (plugin.disguisedBlocks.containsValue(p.getName())) {
            Location from = e.getFrom();
            Location to = e.getTo();

            // Y is compared exactly while X and Z are compared by block, so any vertical change,
            // even within one block, counts as a move.
            if (from.getBlockX() != to.getBlockX() || from.getY() != to.getY() || from.getBlockZ() != to.getBlockZ() ) {
                p.sendMessage(plugin.customization.messages.get("player_move"));

                // The disguise is keyed by the block location the player is leaving.
                plugin.disguisedBlocks.remove(from.getBlock().getLocation());

                Arena a = plugin.playerData.get(p.getName()).arena;

                a.hidden.remove(p.getName());
                a.nonhidden.add(p.getName());

                // With the InstaSolid perk the still counter restarts at 1 instead of the arena's
                // full wait, so the hider can turn solid again almost at once.
                int amount = plugin.playerData.get(p.getName()).hasPerk(Perk.InstaSolid) ? 1 : a.hiders_become_solid_after;
                a.stillCounter.put(p.getName(), amount);
                p.setLevel(amount);

                for (Player player : a.getPlayers(true)) {
                    player.showPlayer(p);
                    plugin.sendBlockChange(player, from, Material.AIR, 0);
                }
            }
        }
    }

    /**
     * Commands from in-game players are checked against allowedCommands; players not in a game are
     * never restricted here.
     */
    @EventHandler
    public void blockCommand(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();

        // Players with melvoria.unblockcommands skip the whitelist entirely.
        if (p.hasPermission("melvoria.unblockcommands")) {
            return;
        }

        // Takes the first word, removes every slash and lowercases it, so "/Has Leave" is checked
        // as "has".
        String cmd = e.getMessage().split(" ")[0].replace("/", "").toLowerCase();

        if (plugin.game.contains(p.getName())) {
            if (!Config.getInstance().allowedCommands.contains(cmd)) {
                e.setCancelled(true);
                p.sendMessage(plugin.customization.messages.get("blocked_cmd"));
            }
        }
    }

    /**
     * Any teleport of a hidden in-game player ends the disguise, whatever caused the teleport,
     * including the teleports the plugin itself performs.
     */
    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        Player p = e.getPlayer();

        if (plugin.game.contains(p.getName())) {
            Arena a = plugin.playerData.get(p.getName()).arena;

            if (a.hidden.contains(p.getName())) {
                a.hidden.remove(p.getName());
                a.nonhidden.add(p.getName());
                a.removeHidden(p);
            }
        }
    }

    /**
     * In bungee mode the server list message shows the state of the selected arena, or the WAITING
     * text when no arena is selected and joining players are placed through bungeeMode.join.
     */
    @EventHandler
    public void onPing(ServerListPingEvent e) {
        if (Config.getInstance().bungeeEnabled) {
            if (plugin.bungeeMode.selectedArena != null) {
                // A selected arena in WAITING still reports the INGAME text.
                if (plugin.bungeeMode.selectedArena.state.equals(Arena.ArenaState.WAITING))  {
                    e.setMotd(Arena.ArenaState.INGAME.text);
                } else {
                    e.setMotd(plugin.bungeeMode.selectedArena.state.text);
                }
            } else {
                e.setMotd(Arena.ArenaState.WAITING.text);
            }
        }
    }

    /**
     * Records a kill for the killer: the matching counter is raised and checked for achievements,
     * coins and experience are added to both the totals and the current game, and the rank may
     * advance.
     */
    public void playerKill(Player p, int earnedCoins, int earnedExp, boolean seeker) {
        PlayerData pd = plugin.playerData.get(p.getName());

        // The seeker flag means the victim was a seeker, so it counts toward seekersKilled;
        // otherwise the victim was a hider.
        if (seeker) {
            pd.seekersKilled += 1;
            AchievementsManager.getInstance().checkPlayer(p, AchievementsManager.AchievementType.SEEKERS_KILLED, pd.seekersKilled);
        } else {
            pd.hidersKilled += 1;
            AchievementsManager.getInstance().checkPlayer(p, AchievementsManager.AchievementType.HIDERS_KILLED, pd.hidersKilled);
        }

        pd.addCoins(p, earnedCoins);
        pd.playerExp += earnedExp;
        pd.currentGameCoins += earnedCoins;
        pd.currentGameExp += earnedExp;

        // At most one rank is gained per call; experience past two thresholds still moves up just
        // one step, and the next rank is reached on a later kill.
        if (pd.rank.nextRank != null && pd.rank.nextRank.requiredExp <= pd.playerExp) {
            pd.rank = pd.rank.nextRank;

            // The new rank's commands run as the console, with %player% and %newrank% filled in,
            // and every player in the killer's arena then sees the rank-up broadcast.
            for (String command : pd.rank.commandsExecuted) {
                Bukkit.dispatchCommand(plugin.console, command.replace("%player%", p.getName()).
                        replace("%newrank%", pd.rank.name));
            }

            Arena a = plugin.playerData.get(p.getName()).arena;
            String msg = plugin.customization.messages.get("rankup_broadcast").replace("%player%",
                    p.getName()).replace("%rank%", pd.rank.name);
            for (Player player : a.getPlayers(true)) {
                player.sendMessage(msg);
            }
        }
    }
}
