// Stand-in for the Bukkit 1.16.5 API: a configuration loaded from and saved to a file (UTF-8).
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

public abstract class FileConfiguration extends MemoryConfiguration {
	public FileConfiguration() {
	}

	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) parent.mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public abstract String saveToString();

	public void load(File file) throws IOException, InvalidConfigurationException {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			load(reader);
		}
	}

	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		StringBuilder builder = new StringBuilder();
		try (BufferedReader input = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader)) {
			String line;
			while ((line = input.readLine()) != null) builder.append(line).append('\n');
		}
		loadFromString(builder.toString());
	}

	public abstract void loadFromString(String contents) throws InvalidConfigurationException;

	protected String buildHeader() {
		String header = options().header();
		// This stub uses the defaults' header only when its own header is empty. Bukkit's YAML
		// configuration prefers a non-empty defaults header whenever copyHeader is on.
		if (options().copyHeader() && (header == null || header.isEmpty()) && getDefaults() instanceof FileConfiguration) {
			header = ((FileConfiguration) getDefaults()).options().header();
		}
		return header == null ? "" : header;
	}

	@Override
	public FileConfigurationOptions options() {
		if (options == null) options = new FileConfigurationOptions(this);
		return (FileConfigurationOptions) options;
	}
}
