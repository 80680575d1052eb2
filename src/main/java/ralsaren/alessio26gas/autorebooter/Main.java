/*
 * Plugin entry point: on enable it makes sure a config exists, wires the /ar command and starts
 * the reboot timer, logging its status to the console.
 */
package ralsaren.alessio26gas.autorebooter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    
    public void onEnable() {
        // Writes the bundled default config only when none exists, so the command and timer find
        // their keys.
        saveDefaultConfig();
        getCommand("ar").setExecutor(new ARCommand(this));
        new AutoReboot(this).autoreboot();
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[" + ChatColor.GOLD + "RalsaRen" + ChatColor.GRAY + "]" + ChatColor.GREEN + " AutoRebooter has been Enabled!");
    }
    
    public void onDisable() {
        reloadConfig();
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[" + ChatColor.GOLD + "RalsaRen" + ChatColor.GRAY + "]" + ChatColor.RED + " AutoRebooter has been Disabled!");
    }
}
