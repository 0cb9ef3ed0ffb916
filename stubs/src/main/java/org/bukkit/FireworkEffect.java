// Stand-in for the Bukkit 1.16.5 API: one burst of a firework.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Builder gathers flags, colours and a type (BALL unless set); build() needs a colour and copies
 * both lists. Unlike Bukkit, Type lacks BURST and CREEPER, and no getters exist.
 */
public final class FireworkEffect {
	public enum Type { BALL, BALL_LARGE, STAR }

	private final boolean flicker, trail;
	private final List<Color> colors, fadeColors;
	private final Type type;

	FireworkEffect(boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors, Type type) {
		this.flicker = flicker; this.trail = trail; this.colors = colors; this.fadeColors = fadeColors; this.type = type;
	}

	public static Builder builder() { return new Builder(); }

	@Override public boolean equals(Object obj) {
		if (!(obj instanceof FireworkEffect)) return false;
		FireworkEffect o = (FireworkEffect) obj;
		return flicker == o.flicker && trail == o.trail && type == o.type && colors.equals(o.colors) && fadeColors.equals(o.fadeColors);
	}
	@Override public int hashCode() { return Objects.hash(flicker, trail, type, colors, fadeColors); }

	public static final class Builder {
		private boolean flicker, trail;
		private final List<Color> colors = new ArrayList<>(), fadeColors = new ArrayList<>();
		private Type type = Type.BALL;

		Builder() {}
		public Builder with(Type type) { this.type = Objects.requireNonNull(type); return this; }
		public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }
		public Builder trail(boolean trail) { this.trail = trail; return this; }
		public Builder withColor(Color... c) { colors.addAll(Arrays.asList(c)); return this; }
		public Builder withFade(Color... c) { fadeColors.addAll(Arrays.asList(c)); return this; }
		public FireworkEffect build() {
			if (colors.isEmpty()) throw new IllegalStateException("Firework effect must have at least one color");
			return new FireworkEffect(flicker, trail, new ArrayList<>(colors), new ArrayList<>(fadeColors), type);
		}
	}
}
