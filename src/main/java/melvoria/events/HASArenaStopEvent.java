/*
 * A Bukkit event that carries an arena's name and players when the arena stops, built the same way
 * as the start event. The player list is kept as the caller passed it, so listeners see any later
 * changes the caller makes to it.
 */
package melvoria.events;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class HASArenaStopEvent extends Event {

        String name;
        List<Player> players;

        public HASArenaStopEvent(String name, List<Player> players) {
            this.name = name;
            this.players = players;
        }

        /**
         * One HandlerList per event class. getHandlerList and getHandlers must return the same
         * instance so that registered listeners receive the event.
         */
        private static final HandlerList handlers = new HandlerList();

        public static HandlerList getHandlerList() {
            return handlers;
        }

        @Override
        public HandlerList getHandlers() {
            return handlers;
        }

        public String getName() {
            return name;
        }

        public List<Player> getPlayers() {
            return players;
        }

    }
