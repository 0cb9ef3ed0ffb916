// Stand-in for Vault's Economy API (only what the plug-in calls); with --with Vault an in-memory one is a service.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	double getBalance(String playerName);
	double getBalance(OfflinePlayer player);
	boolean has(String playerName, double amount);
	EconomyResponse withdrawPlayer(String playerName, double amount);
	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
	EconomyResponse depositPlayer(String playerName, double amount);
	EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
