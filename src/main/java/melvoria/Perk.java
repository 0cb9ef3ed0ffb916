/*
 * Lists the perks a player can own, each with a lower-case key, an enabled flag, a cost and a
 * hider flag that is true for the first three constants. All six constants start enabled, cost 0
 * and with null item stacks; cost, hider and the item stacks are public and mutable.
 */
package melvoria;

import org.bukkit.inventory.ItemStack;

public enum Perk {

    DisguiseSelector("disguise_selector", true, 0, true, null, null, null),
    DisguiseChanger("disguise_changer", true, 0, true, null, null, null),
    InstaSolid("insta_solid", true, 0, true, null, null, null),
    DisguisesDetector("disguise_detector", true, 0, false, null, null, null),
    SeekerSpeed("seeker_speed", true, 0, false, null, null, null),
    ThrowableTNT("throwable_tnt", true, 0, false, null, null, null);

    public ItemStack unpurchased;
    public ItemStack purchased;
    public ItemStack disabled;

    String name;
    public int cost;
    public boolean hider;
    boolean enabled;

    /**
     * Arguments come in the order name, enabled, cost, hider, then the three item stacks, which
     * differs from the field order above.
     */
    Perk(String name, boolean enabled, int cost, boolean hider, ItemStack unpurchased, ItemStack purchased, ItemStack disabled) {
        this.cost = cost;
        this.hider = hider;
        this.unpurchased = unpurchased;
        this.purchased = purchased;
        this.disabled = disabled;
        this.enabled = enabled;
        this.name = name;
    }


}
