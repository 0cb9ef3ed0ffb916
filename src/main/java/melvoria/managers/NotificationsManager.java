/*
 * Shows admins notification lines fetched from a URL in the main config. When a player with the
 * admin permission joins, the text is refetched asynchronously if six hours have passed since the
 * last check, otherwise the cached lines are sent. The first line of the response must list
 * enabled plugins; only when it names this plugin or all_plugins are the remaining lines stored.
 * Each player name gets the messages at most once per six hours. The concurrent collections are
 * used because fetch runs on an async task while notifyPlayer can run on the main thread.
 */
package melvoria.managers;

import melvoria.MelvoRia;
import melvoria.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class NotificationsManager implements Listener {

  private final String pluginName = "MelvoRia";
  private final String permission = "melvoria.admin";
  /**
   * Six hours in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000.
   */
  private final long fetchInterval = 6 * 60 * 60 * 1000;
  private final long notificationInterval = 6 * 60 * 60 * 1000;
  private boolean notificationAvailable;
  private final List<String> messages = new CopyOnWriteArrayList<>();
  /**
   * Zero means no fetch has happened yet, which forces one on the first admin join.
   */
  private long lastCheck = 0;
  private final ConcurrentHashMap<String, Long> notifiedPlayers = new ConcurrentHashMap<>();

  public NotificationsManager(){
    Bukkit.getPluginManager().registerEvents(this, MelvoRia.getInstance());
  }

  public void fetch() {
    // Set before the request, so a failed fetch still counts as a check and is not retried until
    // the interval passes.
    lastCheck = System.currentTimeMillis();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(MelvoRia.getInstance().getConfig().getString("General-Notifications-URL")).openStream()))) {
      notificationAvailable = false;
      String inputLine = in.readLine();
      // Expects a first line like "enabled-plugins: melvoria, other"; the prefix is removed and
      // the rest lowercased before matching.
      String allowedPlugins = inputLine.replace("enabled-plugins: ", "").toLowerCase();
      if (allowedPlugins.contains("all_plugins") || allowedPlugins.contains(pluginName.toLowerCase())) notificationAvailable = true;
      // Old messages are not cleared here, but they stay unsent while notificationAvailable is
      // false.
      if (!notificationAvailable) return;
      messages.clear();
      while ((inputLine = in.readLine()) != null) {
        // Colour codes are translated and %permission% and %plugin% are filled in before the line
        // is stored.
        messages.add(Utils.colorize(inputLine).replace("%permission%", permission).replace("%plugin%", pluginName));
      }
    } catch (final IOException ex) {
      notificationAvailable = false;
    }
  }

  public void notifyPlayer(Player player) {
    // A name never notified defaults to 0, so the difference is always at least the interval and
    // the first join always gets the messages.
    if (notificationAvailable && (System.currentTimeMillis() - notifiedPlayers.getOrDefault(player.getName(),0L)) >= notificationInterval){
    	notifiedPlayers.put(player.getName(), System.currentTimeMillis());
    	for(String message : messages) {
    		player.sendMessage(message);
    	}
    }
  }

  @EventHandler
  public void onPlayerJoinEvent(PlayerJoinEvent e) {
	final Player player = e.getPlayer();
    if(player.hasPermission(permission)) {
	    if (lastCheck == 0L || System.currentTimeMillis() - lastCheck >= fetchInterval) {
	    	new BukkitRunnable() {
	    		public void run() {
	    			fetch();
	    			// Runs after fetch in the same async task so the player sees the freshly
	    			// fetched lines.
	    			notifyPlayer(player);
	    		}
	    	}.runTaskAsynchronously(MelvoRia.getInstance());
        } else {
	    	notifyPlayer(player);
	    }
    }
  }
}
