// Stand-in for the Bukkit 1.16.5 API.
package org.bukkit;

public enum GameMode { CREATIVE, SURVIVAL, SPECTATOR }
