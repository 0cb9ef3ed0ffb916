/*
 * Loads tiered achievements from achievements.yml, lays them out in a template inventory and
 * awards them when a player's counters reach a level. The constructor sets the static instance and
 * writes default entries for any type missing from the file. It then saves the file, reads each
 * type's levels into the achievements map and stores each entry's id, subId and slot from the
 * template. getAchievementsInventory clones the template and fills in locked or unlocked items
 * from a PlayerData. checkPlayer runs an achievement's commands, messages, title and sounds when a
 * counter hits a level exactly. When Enabled is false the map stays empty and isEnabled returns
 * false.
 */
package melvoria.managers;

import melvoria.MelvoRia;
import melvoria.PlayerData;
import melvoria.utils.FlexibleSmartInventory;
import melvoria.utils.ItemStackBuilder;
import melvoria.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class AchievementsManager {

	private static AchievementsManager instance;

	FlexibleSmartInventory original;

	/**
	 * The order of the constants must match the values array in getAchievementsInventory: seekers
	 * killed, hiders killed, games played, wins, perks.
	 */
	public enum AchievementType {

		/**
		 * The reward for a level is prizeMultiplier times that level, so level 50 here pays 500
		 * coins in the generated config.
		 */
		SEEKERS_KILLED(
			"谁才是抓捕者？",
			"淘汰%x%个抓捕者", 				// Description
			10,    							// Prize multiplier (coins per level)
		 	10, 50, 100, 200, 500), 		// Levels

		HIDERS_KILLED(
			"方块屠夫",
			"干掉%x%个躲藏者",
			5,
			10, 50, 100, 200, 500),

		GAMES_PLAYED(
			"玩过的游戏",
			"玩过%x%场游戏!",
			10,
			1, 5, 20, 50, 100, 200, 500),

		WINS(
			"赢家",
			"赢了%x%场游戏!",
			10,
			1, 10, 50, 100, 200),

		PERKS_PURCHASED(
			"技能大师",
			"购买%x%次小技能!",
			100,
			1, 3, 6),

		;

		/**
		 * This name field is not Enum.name(). Config paths use the lowercased constant name, while
		 * this field is the default display title.
		 */
		public String name, defaultDescription;
		public double prizeMultiplier;
		public int[] levels;

		AchievementType(String name, String defaultDescription, double prizeMultiplier, int... levels) {
			this.name = name;
			this.defaultDescription = defaultDescription;
			this.prizeMultiplier = prizeMultiplier;
			this.levels = levels;
		}
	}

	private final HashMap<AchievementType, ArrayList<Achievement>> achievements = new HashMap<>();

	private String guiTitle;
	private ItemStack lockedAchievementItem, unlockedAchievementItem;
	private String lockedAchievementName, unlockedAchievementName;
	private List<String> lockedAchievementLore, unlockedAchievementLore;
	private ArrayList<String> unlockMessages;

	public AchievementsManager() {
		instance = this;

		FileConfiguration cfg = FilesManager.getInstance().getConfig("achievements.yml");

		if (cfg.getBoolean("Enabled")) {
			guiTitle = Utils.colorize(cfg.getString("GUI.Title"));

			lockedAchievementItem = Utils.getItemStack(cfg.getString("GUI.Locked-Achievement-Item.Item"), false, true);
			lockedAchievementName = Utils.colorize(cfg.getString("GUI.Locked-Achievement-Item.Name"));
			lockedAchievementLore = new ArrayList<>();
			for (String lore : cfg.getStringList("GUI.Locked-Achievement-Item.Lore"))
				lockedAchievementLore.add(Utils.colorize(lore));

			unlockedAchievementItem = Utils.getItemStack(cfg.getString("GUI.Unlocked-Achievement-Item.Item"), false, true);
			unlockedAchievementName = Utils.colorize(cfg.getString("GUI.Unlocked-Achievement-Item.Name"));
			unlockedAchievementLore = new ArrayList<>();
			for (String lore : cfg.getStringList("GUI.Unlocked-Achievement-Item.Lore"))
				unlockedAchievementLore.add(Utils.colorize(lore));

			unlockMessages = new ArrayList<>();
			for (String s : cfg.getStringList("Unlock-Message"))
				unlockMessages.add(Utils.colorize(s));

			// Setting up default achievements
			for (AchievementType type : AchievementType.values()) {
				// Defaults are written only when a type has no section at all, so edited or partly
				// removed levels are kept. For GAMES_PLAYED level 20 this writes
				// Achievements.games_played.20 with a 200-coin prize description and the command
				// "melvoria coins add %player% 200".
				if (!cfg.contains("Achievements." + type.name().toLowerCase())) {
					for (int i : type.levels) {
						final String path = "Achievements." + type.name().toLowerCase() + "." + i + ".";
						cfg.set(path + "name",  type.name);
						cfg.set(path + "description",  type.defaultDescription.replace("%x%", String.valueOf(i)));
						cfg.set(path + "prize-description", "赚取 " + ((int)(type.prizeMultiplier * i)) + " 枚游戏币!");

						cfg.set(path + "executed-command", Collections.singletonList("melvoria coins add %player% " + ((int)(type.prizeMultiplier * i))));
					}
				}
			}

			FilesManager.getInstance().saveConfig("achievements.yml");

			// Loading achievements
			for (AchievementType type : AchievementType.values()) {
				String path = "Achievements." + type.name().toLowerCase();
				ArrayList<Achievement> list = new ArrayList<>();

				// Each key under a type's section is the score needed to unlock it. A key that is
				// not a number makes parseInt throw and stops the constructor.
				if (!(cfg.getConfigurationSection(path).getKeys(false).isEmpty())) {
					for (String achievement : cfg.getConfigurationSection(path).getKeys(false)) {
						path = "Achievements." + type.name().toLowerCase() + "." + achievement + ".";

						String name = cfg.getString(path + "name");
						String description = cfg.getString(path + "description");
						String prize_description = cfg.getString(path + "prize-description");
						List<String> executed_commands = cfg.getStringList(path + "executed-command");

						list.add(new Achievement(Integer.parseInt(achievement), name, description, prize_description, executed_commands));
					}
				}

				// Every type gets an entry, even if its list is empty, so achievements.get finds a
				// list for every type once loading has run.
				achievements.put(type, list);
			}

			// GUI
			List<Achievement> list = getAllAchievements();
			original = new FlexibleSmartInventory(guiTitle);
			// One inventory is sized for the achievements of all types together. prepareForItems
			// returns one position per item in list order, and each position is stored on its
			// Achievement so that player copies can place items without working out the layout
			// again.
			original.addInventory("", list.size(), null);

			ArrayList<FlexibleSmartInventory.PositionData> slots = original.prepareForItems(0, list.size());
			int i = 0;
			for (Achievement x : list) {
				FlexibleSmartInventory.PositionData data = slots.get(i);

				x.id = data.id;
				x.subId = data.subId;
				x.slot = data.slot;

				i++;
			}
		}
	}

	public static AchievementsManager getInstance() {
		return instance;
	}

	public FlexibleSmartInventory getAchievementsInventory(PlayerData data) {
		if (!isEnabled())
			return null;

		int[] values = new int[] { data.seekersKilled, data.hidersKilled, data.gamesPlayed, data.wins,
				data.perks.size() };
		// If a type is added without a matching counter here, no inventory is returned rather than
		// indexing past the end of the array, since values is indexed by ordinal.
		if (values.length != AchievementType.values().length)
			return null;

		FlexibleSmartInventory inv = original.clone();
		for (AchievementType type : AchievementType.values()) {
			int value = values[type.ordinal()];

			for (Achievement a : achievements.get(type)) {
				// An achievement is unlocked once the counter reaches its score. For example, 12
				// wins unlock levels 1 and 10 but not 50.
				boolean unlocked = value >= a.score;
				// The configured items are cloned so that the shared templates stay unchanged from
				// one player to the next.
				ItemStackBuilder sb = new ItemStackBuilder(unlocked ? unlockedAchievementItem.clone() : lockedAchievementItem.clone());
				sb.setName(unlocked ? unlockedAchievementName.replace("%achievement_name%", a.name).replace("%description%", a.description).replace("%prize_description%", a.prizeDescription) : lockedAchievementName.replace("%achievement_name%", a.name).replace("%description%", a.description).replace("%prize_description%", a.prizeDescription));
				for (String l : unlocked ? unlockedAchievementLore : lockedAchievementLore)
					sb.addLore(l.replace("%achievement_name%", a.name).replace("%description%", a.description).replace("%prize_description%", a.prizeDescription));

				inv.setItem(a.id, a.subId, a.slot, sb.build());
			}
		}

		return inv;
	}

	public boolean isEnabled() {
		// True only after the constructor ran with Enabled set, because only then is the map
		// filled with one entry per type.
		return !achievements.isEmpty();
	}

	public String getGuiTitle() {
		return guiTitle;
	}

	/**
	 * Matching uses equality, so this must be called with each new counter value as it changes. A
	 * value that skips past a level never awards it. Only the first matching achievement is sent.
	 */
	public void checkPlayer(Player p, AchievementType type, int value) {
		if (isEnabled()) {
			for (Achievement a : achievements.get(type)) {
				if (value == a.score) {
					a.send(p);
					return;
				}
			}
		}
	}

	private List<Achievement> getAllAchievements() {
		ArrayList<Achievement> list = new ArrayList<>();

		for (AchievementType type : AchievementType.values()) {
			list.addAll(achievements.get(type));
		}

		return list;
	}

	public int getSize() {
		return getAllAchievements().size();
	}

	public class Achievement {

		int score;
		String name, description, prizeDescription;
		List<String> executedCommands;

		int id, subId, slot;

		public Achievement(int score, String name, String description, String prizeDescription, List<String> executedCommands) {
			this.score = score;
			this.name = name;
			this.description = description;
			this.prizeDescription = prizeDescription;
			this.executedCommands = executedCommands;
		}

		public void send(Player p) {
			for (String s : executedCommands)
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.replace("%player%", p.getName()));

			// One random colour is chosen per unlock, so every message line uses the same
			// %randomcolor%.
			final ChatColor color = Utils.getGoodColor();
			for (String msg : unlockMessages)
				p.sendMessage(msg.replace("%randomcolor%", color.toString()).replace("%achievement_name%", name).replace("%description%", description).replace("%prize_description%", prizeDescription));

			if (MelvoRia.getInstance().achievement_unlock_title != null) {
				TitleManager.getInstance().sendTitle(p, MelvoRia.getInstance().achievement_unlock_title);
			}

			Utils.playSound(p, "Achievement-Unlock");
			// The timer runs every 5 ticks after a 5-tick delay. cancel only stops later runs, so
			// the sound still plays when x is 7, giving eight celebration sounds for x = 0 to 7.
			new BukkitRunnable() {

				int x = 0;

				@Override
				public void run() {
					if (x == 7) {
						this.cancel();
					}

					Utils.playSound(p, "Achievement-Celebration");
					x++;
				}

			}.runTaskTimer(MelvoRia.getInstance(), 5, 5);
		}

	}

}
