/*
 * Builds a player sidebar from a list of text lines, some holding %name% placeholders whose values
 * can be changed later. The constructor gives each line a score, records its original and
 * displayed text by that score, and maps each placeholder to the score of its line. update
 * rebuilds the line from its original text, removes the old entry and adds the new one under the
 * same score. apply shows the board to a player.
 */
package melvoria.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class FlexibleScoreboard {
	
    private final Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
    private final Objective objective;
    /**
     * Keyed by score; each line's score is unique, so it identifies the line.
     */
    private final HashMap<Integer, LineEntry> lines = new HashMap<>();
    /**
     * One score per placeholder name; if the same placeholder is on two lines, the later line
     * wins.
     */
    private final HashMap<String, PlaceholderEntry> placeholders = new HashMap<>();
    /**
     * Only lines with two or more placeholders get an entry here, listing all of them.
     */
    private final HashMap<Integer, List<String>> multiplePlaceholders = new HashMap<>();

	@SuppressWarnings("deprecation")
	public FlexibleScoreboard(final String displayName, final boolean order, String... lines) {
                  
		this.objective = scoreboard.registerNewObjective("MelvoRia", "dummy");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(format(displayName));
        
        for (int i = 0; i < lines.length; i++) {
            while(scoreboard.getEntries().contains(lines[i])) lines[i] = lines[i]+" ";
            final String originalText = lines[i]; final String currentText = format(lines[i]);
            // With order the scores run -1, -2, -3; without it, for three lines, 3, 2, 1. Either
            // way the first line has the highest score and is shown on top.
            final int score = order ? -(i+1) : lines.length-i;
            
            objective.getScore(currentText).setScore(score);
            this.lines.put(score, new LineEntry(originalText, currentText));
                        
			// Placeholders are written as %name%, so an even count of '%' is expected
			final int numberOfPlaceholders = getCharacterCount(originalText, '%');
			if(numberOfPlaceholders > 0 && numberOfPlaceholders%2 == 0) {
				// Example: "Kills: %kills% / %max%" has four '%', and splitting on '%' gives
				// "Kills: ", "kills", " / ", "max", so the odd indices 1 and 3 yield %kills% and
				// %max%.
				if(numberOfPlaceholders/2 > 1) {
					final ArrayList<String> list = new ArrayList<>();
					for(int p = 1; p < numberOfPlaceholders; p+=2) {
						final String placeholder = "%"+originalText.split("%")[p]+"%";
						list.add(placeholder);
					}
					multiplePlaceholders.put(score, list);
				}
				for(int p = 1; p < numberOfPlaceholders; p+=2) {
					final String placeholder = "%"+originalText.split("%")[p]+"%";
					// Every placeholder starts as "N/A" until updated.
					placeholders.put(placeholder, new PlaceholderEntry(score, "N/A"));
				}
			}
        }
    }
	
	public void update(String placeholder, int value) {
		update(placeholder, String.valueOf(value));
	}
	public void update(String placeholder, String value) {
		// Unknown placeholders are ignored.
		if(placeholders.containsKey(placeholder)) {
			final PlaceholderEntry placeholderEntry = placeholders.get(placeholder);
			placeholderEntry.currentValue = value;
			final int score = placeholderEntry.score;
			final LineEntry lineEntry = lines.get(score);
			// The old entry must be removed first, or both the old and new text would stay on the
			// sidebar.
			scoreboard.resetScores(lineEntry.currentText);
	    	String text = lineEntry.originalText;
	    	if(multiplePlaceholders.containsKey(score)) {
	        	for(String ph : multiplePlaceholders.get(score)) {
	        		// Multi-placeholder lines are rebuilt from every stored value, so placeholders
	        		// not yet updated still show "N/A".
	        		text = text.replace(ph, placeholders.get(ph).currentValue);
	        	}
	    	}else{
	    		text = text.replace(placeholder, value);
	    	}
	    	while(scoreboard.getEntries().contains(text)) text = text+" ";
	    	text = format(text);
	    	objective.getScore(text).setScore(score);
	    	// Stored so the next update can remove exactly this entry.
	    	lineEntry.currentText = text;
		}
	}
	
	/**
	 * The entry is not recorded in lines, so update never resets or rewrites it.
	 */
	public void setNonTrackableScore(String score, int num) {
    	objective.getScore(score).setScore(num);
	}
	
	private int getCharacterCount(String text, char character){
		int number = 0;
		for(final char c : text.toCharArray())if(c == character)number++;
		return number;
	}
	
	// Cuts entries to 16 characters on 1.7 servers, 32 otherwise
	private String format(String s) {
		return s.length() > 16 ? Bukkit.getBukkitVersion().contains("1.7") ? s.substring(0, 16) : (s.length() > 32 ? s.substring(0, 32) : s) : s;
	}
	
    public void setName(String name) {
    	objective.setDisplayName(name);
    }
    public void apply(Player p) {
    	p.setScoreboard(scoreboard);
    }
    
	/**
	 * originalText keeps the placeholders; currentText is the entry currently on the board.
	 */
	private class LineEntry{
		String originalText;
		String currentText;
		
		private LineEntry(String originalText, String currentText) {
			this.originalText = originalText;
			this.currentText = currentText;
		}
    }
	private class PlaceholderEntry{
		int score;
		String currentValue;
		
		private PlaceholderEntry(int score, String currentValue) {
			this.score = score;
			this.currentValue = currentValue;
		}
    }
}
