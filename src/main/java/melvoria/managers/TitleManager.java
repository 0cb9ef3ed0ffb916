/*
 * Sends titles only when the server's Player has the five-argument sendTitle, which the
 * constructor checks once by reflection and records in the titles flag.
 */
package melvoria.managers;

import melvoria.MelvoRia;

import org.bukkit.entity.Player;

/**
 * Both sendTitle overloads return false when the server has no titles.
 */
public class TitleManager{
    
    private static TitleManager instance;
    
    public TitleManager(MelvoRia main){
        instance = this;
        try {
            Player.class.getMethod("sendTitle", String.class, String.class, int.class, int.class, int.class);
            titles = true;
        } catch (NoSuchMethodException e) {
            titles = false;
        }
    }
    
    public static TitleManager getInstance(){
        return instance;
    }
    
    /**
     * Public and not final, so other code can switch titles off or on after the check.
     */
    public boolean titles;

    public boolean sendTitle(Player p, String title) {
        return sendTitle(p, title, "");
    }
    
    public boolean sendTitle(Player p, String title, String subtitle) {
    	if (!titles) return false;
    	// Timings are in ticks: 10 to fade in, 70 to stay, 20 to fade out.
    	p.sendTitle(title, subtitle, 10, 70, 20);
    	return true;
    }
    
}
