/*
 * Describes a rank by name and required experience, with its commands and a link to the next rank,
 * and registers each new instance in the static ranks list.
 */
package melvoria;

import java.util.ArrayList;
import java.util.List;

public class Rank {

    /**
     * Filled by the constructor in creation order; nothing here removes entries.
     */
    public static ArrayList<Rank> ranks = new ArrayList<>();

    public int requiredExp;
    public String name;

    public List<String> commandsExecuted;
    public Rank nextRank;

    public Rank(String name, int requiredExp, List<String> commandsExecuted, Rank nextRank) {

        this.name = name;
        this.requiredExp = requiredExp;
        this.commandsExecuted = commandsExecuted;
        this.nextRank = nextRank;

        ranks.add(this);
    }

}
