/*
 * Copies the plugin's config.yml into fields on each load call and shares the most recently
 * constructed instance through a static getter, which BungeeMode uses. Some values are converted:
 * delays from seconds to ticks, hotbar slots to zero-based indexes, shop entries parsed from
 * strings, and sound names resolved to Sound values. getInstance returns null until the
 * constructor runs, and fields keep Java defaults until load.
 */
package melvoria;

import melvoria.utils.ItemStackBuilder;
import melvoria.utils.Utils;
import com.cryptomorin.xseries.XMaterial;
import com.cryptomorin.xseries.XSound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Config {

    public boolean trailsEnabled, bungeeEnabled, mysql_enabled, FallDamageEnabled, FireworkDamageEnabled, modifychat, karmaEnabled;
    boolean useUUID, useVault, UpdateBlockBehindSign, AntiSeekerQuit, JoinGuiEnabled, rewardStartingSeekers, TeleportToGlobalLobbyOnLeave, DisplayArenaStateOnBlock, arenaScoreboardEnabled, sendMessageOnSeekersRelease, playAgainMessage;
    int StartingHiderChance, EndingLength, AntiSeekerQuitActivationHidersRequired, SeekersInitialSpawnDelay, SeekersRespawnDelay, fireworksAmountPerGame, fireworksDelayInBetween, coinsTimerGiveEvery, coinsTimerAmount, bungee_amount_of_games_till_restart;
    public int trailsInterval, trailsSize, fireworksCooldown, fireworksGivenCoins, LeapCooldown, ThrowableTNTCooldown, DisguiseDetectorCooldown, HiderKillSeekerEarnedCoins, SeekerKillHiderEarnedCoins, HiderKillSeekerMinEarnedExp, HiderKillSeekerMaxEarnedExp, SeekerKillHiderMinEarnedExp, SeekerKillHiderMaxEarnedExp, minKarmaForSayingGG, maxKarmaForSayingGG;
    public double leapMultiplier;
    String mysql_table, mysql_host, mysql_port, mysql_database, mysql_username, mysql_password, playAgainHeader, playAgainFooter;
    public String chatModification;
    public ArrayList<String> allowedCommands;
    List<String> commandsExecutedOnWinners, commandsExecutedOnLosers, playAgainContent;
    public Map<Integer, Integer> shopChances;
    public HashMap<ItemStack, Integer> shopSpecial;
    ArrayList<Integer> ArenaStartWarnAt;
    ArrayList<String> bungee_executed_commands_to_restart, executedCmds_arenaStart, executedCmds_arenaCountdown;
    public int powerup_coins_min, powerup_coins_max;
    public HashMap<String, Sound> sounds;
    public HashMap<String, Integer> arenaHotbarItems;
    
    /**
     * Set by the constructor, so each new Config replaces the one every getInstance caller sees.
     */
    private static Config instance;

    public static Config getInstance() {
        return instance;
    }
    
    public Config() {
        instance = this;
    }

    public void load(MelvoRia plugin) {
        FileConfiguration config = plugin.getConfig();
        FallDamageEnabled = config.getBoolean("Fall-Damage-Enabled");
        FireworkDamageEnabled = config.getBoolean("Firework-Damage-Enabled");
        useUUID = config.getBoolean("use-UUID");
        useVault = config.getBoolean("use-Vault");
        StartingHiderChance = config.getInt("Starting-Hider-Chance");
        EndingLength = config.getInt("Ending-Length");
        LeapCooldown = config.getInt("Leap-Cooldown");
        leapMultiplier = config.getDouble("Leap-Multiplier");
        ThrowableTNTCooldown = config.getInt("Throwable-Tnt-Cooldown");
        DisguiseDetectorCooldown = config.getInt("Disguise-Detector-Cooldown");
        // Seconds times 20 gives server ticks, for example 5 becomes 100.
        SeekersInitialSpawnDelay = config.getInt("Seekers-Initial-Spawn-Delay") * 20;
        SeekersRespawnDelay = config.getInt("Seekers-Respawn-Delay") * 20;
        UpdateBlockBehindSign = config.getBoolean("Update-Block-Behind-Sign");
        AntiSeekerQuit = config.getBoolean("Anti-Seeker-Quit");
        // Stored one below the configured value, so a setting of 3 is kept as 2.
        AntiSeekerQuitActivationHidersRequired = config.getInt("Anti-Seeker-Quit-Activation-Hiders-Required") - 1;
        JoinGuiEnabled = config.getBoolean("Join-Gui-Enabled");
        rewardStartingSeekers = config.getBoolean("Reward-Starting-Seekers");
        TeleportToGlobalLobbyOnLeave = config.getBoolean("Teleport-To-Global-Lobby-On-Leave");
        arenaScoreboardEnabled = config.getBoolean("Arena-Scoreboard-Enabled");
        DisplayArenaStateOnBlock = config.getBoolean("Display-Arena-State-On-Block");
        modifychat = config.getBoolean("Modify-Chat");
        // The chat format and the play-again texts are stored already colorized.
        chatModification = Utils.colorize(config.getString("Chat-Modification"));
        HiderKillSeekerEarnedCoins = config.getInt("Coins-Earned.Hider-Kill-Seeker");
        SeekerKillHiderEarnedCoins = config.getInt("Coins-Earned.Seeker-Kill-Hider");
        HiderKillSeekerMinEarnedExp = config.getInt("Exp-Earned.Hider-Kill-Seeker.Min");
        HiderKillSeekerMaxEarnedExp = config.getInt("Exp-Earned.Hider-Kill-Seeker.Max");
        SeekerKillHiderMinEarnedExp = config.getInt("Exp-Earned.Seeker-Kill-Hider.Min");
        SeekerKillHiderMaxEarnedExp = config.getInt("Exp-Earned.Seeker-Kill-Hider.Max");
        minKarmaForSayingGG = config.getInt("Karma-Earned.Saying-GG.Min");
        maxKarmaForSayingGG = config.getInt("Karma-Earned.Saying-GG.Max");
        coinsTimerGiveEvery = config.getInt("Coins-Timer.Give-Coins-Every-In-Seconds");
        coinsTimerAmount = config.getInt("Coins-Timer.Amount");
        commandsExecutedOnWinners = config.getStringList("Commands-Executed-On-Winners");
        commandsExecutedOnLosers = config.getStringList("Commands-Executed-On-Losers");
        fireworksAmountPerGame = config.getInt("Fireworks.Amount-Per-Game");
        fireworksGivenCoins = config.getInt("Fireworks.Given-Coins");
        fireworksCooldown = config.getInt("Fireworks.Cooldown");
        fireworksDelayInBetween = config.getInt("Fireworks.Delay-In-Between");
        trailsEnabled = config.getBoolean("Trails.enabled");
        trailsSize = config.getInt("Trails.size");
        trailsInterval = config.getInt("Trails.interval");
        bungeeEnabled = config.getBoolean("BungeeMode.enabled");
        bungee_amount_of_games_till_restart = config.getInt("BungeeMode.amount_of_games_till_restart");
        bungee_executed_commands_to_restart = new ArrayList<>(config.getStringList("BungeeMode.executed_commands_to_restart"));
        mysql_enabled = config.getBoolean("MySQL.enabled");
        mysql_table = config.getString("MySQL.table");
        mysql_host = config.getString("MySQL.host");
        mysql_port = config.getString("MySQL.port");
        mysql_database = config.getString("MySQL.database");
        mysql_username = config.getString("MySQL.username");
        mysql_password = config.getString("MySQL.password");
        // Shop.Chances entries take the form "number:number". The TreeMap iterates keys in
        // ascending order, so "50:1" and "10:2" come out as 10 then 50; a repeated key keeps its
        // last value, and an entry without a colon or number throws and ends load.
        Map<Integer, Integer> cache = new HashMap<>();
        for (String chance : config.getStringList("Shop.Chances")) {
            int key = Integer.valueOf(chance.split(":")[0]);
            int value = Integer.valueOf(chance.split(":")[1]);
            cache.put(key, value);
        }
        shopChances = new TreeMap<>(cache);
        shopSpecial = new HashMap<>();
        for (String item : config.getStringList("Shop.Special_Blocks")) {
            // Entries are split on " : " with spaces, for example "DIAMOND_BLOCK : 5".
            // Optional.get throws if no material matches. Each built item carries a fixed gold
            // display name and is used as the map key.
            String[] parts = item.split(" : ");
            XMaterial material = XMaterial.matchXMaterial(parts[0]).get();
            ItemStackBuilder builder = new ItemStackBuilder(material.parseItem()).setName(ChatColor.GOLD + "特殊方块");
            int chance = Integer.parseInt(parts[1]);
            shopSpecial.put(builder.build(), chance);
        }
        allowedCommands = new ArrayList<>();
        // Allowed commands are stored in lower case.
        for (String command : config.getStringList("Allowed-Commands")) {
            allowedCommands.add(command.toLowerCase());
        }
        executedCmds_arenaStart = new ArrayList<>(config.getStringList("Executed-Commands.Arena-Start"));
        executedCmds_arenaCountdown = new ArrayList<>(config.getStringList("Executed-Commands.Arena-Countdown"));
        ArenaStartWarnAt = new ArrayList<>();
        // BungeeMode's countdown checks this list each second and warns when Seconds is in it.
        ArenaStartWarnAt.addAll(config.getIntegerList("Arena-Starting-Warn-At"));
        powerup_coins_min = config.getInt("Powerups.coins.min");
        powerup_coins_max = config.getInt("Powerups.coins.max");
        karmaEnabled = config.getBoolean("Karma-Enabled");
        sendMessageOnSeekersRelease = config.getBoolean("Send-Message-On-Seekers-Release");
        playAgainMessage = config.getBoolean("Play-Again-Message.enabled");
        // The play-again texts are read only when enabled; otherwise these fields keep their
        // previous values, which are null on a first load.
        if (playAgainMessage) {
            playAgainHeader = Utils.colorize(config.getString("Play-Again-Message.header"));
            playAgainContent = new ArrayList<>();
            for (String line : config.getStringList("Play-Again-Message.content")) {
                playAgainContent.add(Utils.colorize(line));
            }
            playAgainFooter = Utils.colorize(config.getString("Play-Again-Message.footer"));
        }
        // Drop the obsolete "Sounds.onHit" entry from older configs
        if (config.contains("Sounds.onHit")) {
            config.set("Sounds.onHit", null);
            plugin.saveConfig();
        }
        // Only enabled entries are stored, with the slot reduced by one, so slot 1 becomes index
        // 0; BungeeMode treats a present key as enabled. Both the Hotbar-Items.Arena and Sounds
        // sections must exist, because getConfigurationSection returns null otherwise.
        arenaHotbarItems = new HashMap<>();
        for (String key : config.getConfigurationSection("Hotbar-Items.Arena").getKeys(false)) {
            if (config.getBoolean("Hotbar-Items.Arena." + key + ".enabled")) {
                arenaHotbarItems.put(key, config.getInt("Hotbar-Items.Arena." + key + ".slot") - 1);
            }
        }
        // Keyed by section name, such as the Player-Join-Arena and Arena-Starting keys that
        // BungeeMode passes to Utils.playSound. Disabled entries and names XSound cannot match are
        // left out; the latter are logged as errors.
        sounds = new HashMap<>();
        for (String key : config.getConfigurationSection("Sounds").getKeys(false)) {
            if (config.getBoolean("Sounds." + key + ".enabled")) {
                String name = config.getString("Sounds." + key + ".sound");
                Optional<XSound> optional = XSound.matchXSound(name);
                if (optional.isPresent()) {
                    sounds.put(key, optional.get().parseSound());
                } else {
                    Utils.error("无法找到对应名称的音效" + name + ". " + key + " 音效不会被播放");
                }
            }
        }
    }
}
