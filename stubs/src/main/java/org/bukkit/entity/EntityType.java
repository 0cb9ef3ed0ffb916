// Stand-in for the Bukkit 1.16.5 API: the kinds of entity this stand-in has.
package org.bukkit.entity;

public enum EntityType { DROPPED_ITEM, ARROW, PRIMED_TNT, FIREWORK, PLAYER }
