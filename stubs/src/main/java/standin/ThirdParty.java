// Stand-in server: other plug-ins a real server might have (Vault, PlaceholderAPI, LibsDisguises, iDisguise), present only when started --with them.
package standin;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

import de.robingrether.idisguise.api.DisguiseAPI;
import de.robingrether.idisguise.disguise.Disguise;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public final class ThirdParty {
	public static final String[] NAMES = {"Vault", "PlaceholderAPI", "LibsDisguises", "iDisguise"};

	private ThirdParty() {
	}

	/** A stand-in plug-in: Vault registers an in-memory Economy, iDisguise its DisguiseAPI service. */
	static final class StandInPlugin extends JavaPlugin {
		@Override
		public void onEnable() {
			// Vault itself provides no economy, only a bridge to other plug-ins' ones; here
			// enabling Vault registers the in-memory economy below, with every balance starting at
			// 0.
			if (getName().equals("Vault")) getServer().getServicesManager().register(Economy.class, new MemoryEconomy(), this, ServicePriority.Normal);
			if (getName().equals("iDisguise")) getServer().getServicesManager().register(DisguiseAPI.class, new MemoryDisguiseAPI(), this, ServicePriority.Normal);
		}
	}

	/**
	 * These plug-ins get no onLoad call and a null class loader; PlaceholderAPI and LibsDisguises
	 * register nothing on enable, their behaviour lives in this class's static methods instead.
	 */
	static void load(StandInServer server, String name) {
		for (String known : NAMES) {
			if (!known.equalsIgnoreCase(name)) continue;
			PluginSetup.next = new PluginSetup(new PluginDescriptionFile(known, "standin", StandInPlugin.class.getName()), new File(server.getWorldContainer(), "plugins/" + known), null);
			StandInPlugin plugin = new StandInPlugin();
			server.getPluginManager().addPlugin(plugin);
			server.getPluginManager().enablePlugin(plugin);
			return;
		}
		Console.print("Unknown stand-in plug-in: " + name);
	}

	private static Map<String, PlaceholderExpansion> expansions() { return StandInServer.get().expansions; }

	public static boolean registerExpansion(PlaceholderExpansion expansion) {
		if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) return false;
		expansions().put(expansion.getIdentifier().toLowerCase(), expansion);
		Console.print("[PlaceholderAPI] Successfully registered expansion: " + expansion.getIdentifier());
		return true;
	}

	public static PlaceholderExpansion expansion(String identifier) { return expansions().get(identifier.toLowerCase()); }

	/** Resolves "%identifier_params%" (or without the percent signs) through the registered expansion, for a player. */
	static String placeholder(Player player, String text) {
		String id = text.replace("%", "");
		int cut = id.indexOf('_');
		PlaceholderExpansion expansion = cut < 0 ? null : expansion(id.substring(0, cut));
		return expansion == null ? null : expansion.onPlaceholderRequest(player, id.substring(cut + 1));
	}

	private static Map<UUID, Object> disguises(String source) { return StandInServer.get().disguises.computeIfAbsent(source, k -> new LinkedHashMap<>()); }

	public static void disguise(Entity entity, Object disguise, String source) { disguises(source).put(entity.getUniqueId(), disguise); }

	public static void undisguise(Entity entity, String source) { disguises(source).remove(entity.getUniqueId()); }

	public static Object disguiseOf(Entity entity, String source) { return disguises(source).get(entity.getUniqueId()); }

	/** What the show verb prints of a player's disguises, or null. */
	static String describeDisguise(Entity entity) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Map<UUID, Object>> entry : StandInServer.get().disguises.entrySet()) {
			Object disguise = entry.getValue().get(entity.getUniqueId());
			if (disguise != null) text.append(text.length() > 0 ? ", " : "").append(disguise).append(" (").append(entry.getKey()).append(')');
		}
		return text.length() == 0 ? null : text.toString();
	}

	static final class MemoryDisguiseAPI implements DisguiseAPI {
		@Override public boolean disguise(Player player, Disguise disguise) { ThirdParty.disguise(player, disguise, "iDisguise"); return true; }
		@Override public boolean undisguise(Player player) { boolean was = isDisguised(player); ThirdParty.undisguise(player, "iDisguise"); return was; }
		@Override public Disguise getDisguise(Player player) { return (Disguise) disguiseOf(player, "iDisguise"); }
		@Override public boolean isDisguised(Player player) { return getDisguise(player) != null; }
	}

	/** Vault's economy, in memory: balances by player name, starting at 0; a withdrawal beyond the balance fails. */
	public static final class MemoryEconomy implements Economy {
		private final Map<String, Double> balances = new LinkedHashMap<>();

		@Override public double getBalance(String playerName) { return balances.getOrDefault(playerName, 0.0); }
		@Override public double getBalance(OfflinePlayer player) { return getBalance(player.getName()); }
		@Override public boolean has(String playerName, double amount) { return getBalance(playerName) >= amount; }
		@Override public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) { return withdrawPlayer(player.getName(), amount); }
		@Override public EconomyResponse depositPlayer(OfflinePlayer player, double amount) { return depositPlayer(player.getName(), amount); }

		@Override
		public EconomyResponse withdrawPlayer(String playerName, double amount) {
			if (amount < 0) return new EconomyResponse(0, getBalance(playerName), EconomyResponse.ResponseType.FAILURE, "Cannot withdraw negative funds");
			if (!has(playerName, amount)) return new EconomyResponse(0, getBalance(playerName), EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
			balances.put(playerName, getBalance(playerName) - amount);
			return new EconomyResponse(amount, getBalance(playerName), EconomyResponse.ResponseType.SUCCESS, null);
		}

		@Override
		public EconomyResponse depositPlayer(String playerName, double amount) {
			if (amount < 0) return new EconomyResponse(0, getBalance(playerName), EconomyResponse.ResponseType.FAILURE, "Cannot deposit negative funds");
			balances.put(playerName, getBalance(playerName) + amount);
			return new EconomyResponse(amount, getBalance(playerName), EconomyResponse.ResponseType.SUCCESS, null);
		}
	}
}
