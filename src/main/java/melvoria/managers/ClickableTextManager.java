/*
 * Sends a chat message that runs a slash command when clicked, using the BungeeCord chat classes
 * and the Player.Spigot API through reflection only, so the class compiles without them. The
 * constructor resolves every class, constructor, method and enum constant once and caches them in
 * the fields. sendMessage then builds a component from legacy-formatted text, attaches a
 * RUN_COMMAND click event and sends it through the player's Spigot handle. Each reflective failure
 * after construction is printed and swallowed, so a bad call sends nothing rather than throwing.
 */
package melvoria.managers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;

public class ClickableTextManager{
	
	private final Method fromLegacyText;
	/**
	 * Not final because it is chosen by trial in the constructor loop rather than looked up by
	 * signature.
	 */
	private Constructor<?> textComponentConstructor;
	/**
	 * ClickEvent constructor taking (Action, String).
	 */
	private final Constructor<?> clickEvent;
	private final Class<Enum> actionEnum;
	/**
	 * Cached ClickEvent.Action.RUN_COMMAND constant passed to every click event this class builds.
	 */
	private final Enum<?> RUN_COMMAND;
	private final Method setClickEvent;
	private final Method sendMessage;

	public ClickableTextManager() throws NoSuchMethodException, SecurityException, ClassNotFoundException {
		Class<?> textComponentClass		= Class.forName("net.md_5.bungee.api.chat.TextComponent");
		this.fromLegacyText	= textComponentClass.getMethod("fromLegacyText", String.class);
		// Relies on fromLegacyText being assigned on the line above; this sample array is only
		// used to probe the constructors below.
		Object[] baseComponent			= getBaseComponent("Test");
		
		// Pick the constructor that accepts a BaseComponent array
		for(Constructor<?> constructor :  textComponentClass.getConstructors()) {
			try {
				// The (Object) cast passes the whole array as the single argument instead of
				// spreading it as varargs; any constructor that rejects it throws and is skipped.
				constructor.newInstance((Object)baseComponent);
				textComponentConstructor	= constructor;
				break;
			} catch (Exception e) {
				continue;
			}
		}
		
		if(textComponentConstructor == null) {
			throw new NoSuchMethodException();
		}

		Class<?> clickEvent	= Class.forName("net.md_5.bungee.api.chat.ClickEvent");
		this.actionEnum			= (Class<Enum>) getNestedClass(clickEvent, "Action");
		this.RUN_COMMAND		= Enum.valueOf(actionEnum, "RUN_COMMAND");
		this.clickEvent			= clickEvent.getConstructor(actionEnum, String.class);
		this.setClickEvent		= textComponentClass.getMethod("setClickEvent", Class.forName("net.md_5.bungee.api.chat.ClickEvent"));
		this.sendMessage		= getNestedClass(Class.forName("org.bukkit.entity.Player"), "Spigot").getMethod("sendMessage", Class.forName("net.md_5.bungee.api.chat.BaseComponent"));
	}
	/**
	 * Returns the public member class of parent with the given simple name, or null if none
	 * matches.
	 */
	private Class<?> getNestedClass(Class<?> parent, String name){
		for(Class<?> nestedClass : parent.getClasses()) {
			if(nestedClass.getSimpleName().equals(name))return nestedClass;
		}
		return null;
	}
	
	private Object[] getBaseComponent(String text) {
		Object[] baseComponent = null;
		try {
			// Static method, hence the null receiver; on failure the stack trace is printed and
			// null is returned.
			baseComponent = (Object[]) fromLegacyText.invoke(null, text);
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		return baseComponent;
	}
	/**
	 * Returns a component whose click runs the command, or null if building it fails.
	 */
	private Object getTextComponent(String text, String command) {
		Object baseComponent = getBaseComponent(text);
		Object textComponent = null;
		try {
			textComponent = textComponentConstructor.newInstance(baseComponent);
			// The slash is added here, so callers pass the command without it: "spawn" becomes
			// "/spawn".
			setClickEvent.invoke(textComponent, clickEvent.newInstance(RUN_COMMAND, "/"+command));
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			textComponent = null;
			e.printStackTrace();
		}
		return textComponent;
	}
	private Object getSpigot(Player player) {
		Object spigot = null;
		try {
			// Looks up Player.spigot() again on every call; returns null if the lookup or call
			// fails.
			spigot	= Player.class.getMethod("spigot").invoke(player);
		} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		return spigot;
	}
	public void sendMessage(Player player, String text, String command) {
		try {
			// Calls Player.Spigot.sendMessage(BaseComponent) on the handle with the clickable
			// component.
			sendMessage.invoke(getSpigot(player), getTextComponent(text, command));
		} catch (IllegalArgumentException | InvocationTargetException | SecurityException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
