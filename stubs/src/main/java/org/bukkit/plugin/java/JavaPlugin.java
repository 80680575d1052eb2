// Stand-in for Bukkit's JavaPlugin: a plugin's hooks, its command and its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private File configFile;
    private FileConfiguration config;

    // Called by the host before enabling, as a server's plugin loader does.
    public final void init(final Server host, final File dataFolder) {
        server = host;
        configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public Command getCommand(final String name) {
        return server.commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Bukkit's saveConfig goes through getConfig and logs an IOException; this stub throws, and
     * needs getConfig called first.
     */
    public void saveConfig() {
        config.save(configFile);
    }

    public void reloadConfig() {
        config = new FileConfiguration(configFile);
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try {
            Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), configFile.toPath());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
