/*
 * Runs the daily reboot schedule: a repeating task compares the current wall-clock second with the
 * configured reboot time minus fixed offsets, broadcasting countdown warnings and finally stopping
 * the server. The time and the on/off flag are read from the config on every run, so /ar changes
 * take effect without a restart. Only the time of day is compared, never the date.
 */
package ralsaren.alessio26gas.autorebooter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoReboot implements Listener
{
    private Main plugin;
    
    AutoReboot(final Main main) {
        this.plugin = main;
    }
    
    /**
     * Each call schedules another independent timer, so it is meant to be called once.
     */
    public void autoreboot() {
        // Runs on the main server thread, first immediately and then every 20 ticks, about once a
        // second at normal tick rate.
        new BukkitRunnable() {
            public void run() {
                // Both sides are formatted as HH:mm:ss strings, so a check matches only during the
                // one second whose time of day equals its target.
                final DateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
                final Date date = new Date();
                final ConsoleCommandSender console = AutoReboot.this.plugin.getServer().getConsoleSender();
                try {

                    // Appending :00 turns the stored HH:mm into a full time on the epoch day;
                    // after subtracting an offset, formatting wraps across midnight, e.g. a reboot
                    // at 00:05 gives the 15-minute warning at 23:50:00.
                    final long rebootTime = dateformat.parse(AutoReboot.this.plugin.getConfig().getString("autoreboot-time") + ":00").getTime();
                    // Offsets are milliseconds: 900000 is 15 minutes, then 10, 5, 3 and 1 minute
                    // below; each fires only when the flag is exactly lowercase "true".
                    if (dateformat.format(date).equals(dateformat.format(rebootTime - 900000L)) && AutoReboot.this.plugin.getConfig().getString("autoreboot-enable").equals("true")) {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', AutoReboot.this.plugin.getConfig().getString("messages.15-minutes-left")));
                    }
                    if (dateformat.format(date).equals(dateformat.format(rebootTime - 600000L)) && AutoReboot.this.plugin.getConfig().getString("autoreboot-enable").equals("true")) {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', AutoReboot.this.plugin.getConfig().getString("messages.10-minutes-left")));
                    }
                    if (dateformat.format(date).equals(dateformat.format(rebootTime - 300000L)) && AutoReboot.this.plugin.getConfig().getString("autoreboot-enable").equals("true")) {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', AutoReboot.this.plugin.getConfig().getString("messages.5-minutes-left")));
                    }
                    if (dateformat.format(date).equals(dateformat.format(rebootTime - 180000L)) && AutoReboot.this.plugin.getConfig().getString("autoreboot-enable").equals("true")) {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', AutoReboot.this.plugin.getConfig().getString("messages.3-minutes-left")));
                    }
                    if (dateformat.format(date).equals(dateformat.format(rebootTime - 60000L)) && AutoReboot.this.plugin.getConfig().getString("autoreboot-enable").equals("true")) {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', AutoReboot.this.plugin.getConfig().getString("messages.1-minute-left")));
                    }
                    // The rebooting notice is broadcast three times, at 8, 6 and 4 seconds before
                    // the reboot.
                    if ((dateformat.format(date).equals(dateformat.format(rebootTime - 8000L)) || dateformat.format(date).equals(dateformat.format(rebootTime - 4000L)) || dateformat.format(date).equals(dateformat.format(rebootTime - 6000L))) && AutoReboot.this.plugin.getConfig().getString("autoreboot-enable").equals("true")) {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', AutoReboot.this.plugin.getConfig().getString("messages.server-is-rebooting")));
                    }
                    if (dateformat.format(date).equals(dateformat.format(rebootTime)) && AutoReboot.this.plugin.getConfig().getString("autoreboot-enable").equals("true")) {
                        // The whitelist is turned off before the stop, both dispatched as the
                        // console sender in this order.
                        Bukkit.dispatchCommand(console, "whitelist off");
                        Bukkit.dispatchCommand(console, "stop");
                    }
                }
                catch (ParseException ex) {
                    // A malformed stored time is printed here and the task keeps running, trying
                    // again next second.
                    ex.printStackTrace();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }
}
