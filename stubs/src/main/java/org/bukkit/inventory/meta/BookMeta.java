// Stand-in for the Bukkit 1.16.5 API: a book's title, author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class BookMeta extends ItemMeta {
	private String title, author;
	private List<String> pages = new ArrayList<>();

	public boolean hasTitle() { return title != null; }
	public String getTitle() { return title; }
	/**
	 * Always true here; Bukkit refuses an overlong title with false.
	 */
	public boolean setTitle(String title) { this.title = title; return true; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public boolean hasPages() { return !pages.isEmpty(); }
	public List<String> getPages() { return new ArrayList<>(pages); }
	public void setPages(List<String> pages) { this.pages = new ArrayList<>(pages); }
	public void setPages(String... pages) { setPages(Arrays.asList(pages)); }
	/**
	 * Pages are kept uncut and unlimited here; Bukkit caps page count and length.
	 */
	public void addPage(String... pages) { for (String p : pages) this.pages.add(p == null ? "" : p); }

	@Override public boolean isEmpty() { return super.isEmpty() && title == null && author == null && pages.isEmpty(); }
	@Override public BookMeta clone() {
		BookMeta copy = (BookMeta) super.clone();
		copy.pages = new ArrayList<>(pages);
		return copy;
	}
	@Override public boolean equals(Object obj) {
		if (!super.equals(obj)) return false;
		BookMeta o = (BookMeta) obj;
		return Objects.equals(title, o.title) && Objects.equals(author, o.author) && pages.equals(o.pages);
	}
	@Override public int hashCode() { return Objects.hash(super.hashCode(), title, author, pages); }
}
