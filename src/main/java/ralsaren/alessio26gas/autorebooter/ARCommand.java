/*
 * Handles the /ar admin command: after a permission check it toggles the auto-reboot flag, shows
 * the scheduled time, or stores a new HH:mm time, all kept as strings in the plugin config. Each
 * change is saved to disk and reloaded at once, so the timer task, which re-reads the config on
 * every run, sees it within a second. Every path returns true and replies with a configured
 * message or the help text.
 */
package ralsaren.alessio26gas.autorebooter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ARCommand implements CommandExecutor {
    /**
     * Owner of the config; every message and setting is read through it at call time, never cached
     * here.
     */
    private Main plugin;

    ARCommand(final Main main) {
        plugin = main;
    }

    /**
     * The permission check comes first, so senders without it never reach a subcommand; message
     * texts may use & colour codes, which are translated before sending.
     */
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        if (!sender.hasPermission("autorebooter.admin")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.no-permission")));
            return true;
        }
        // Accepts one argument other than "set", or exactly two with "set" first; for example "/ar
        // set" alone or "/ar time now" fall through to the help text, while "/ar set 04:30"
        // reaches the switch.
        if ((args.length == 1 || args.length == 2) && (args.length != 1 || !args[0].toLowerCase().equals("set")) && (args.length != 2 || args[0].toLowerCase().equals("set"))) {
            switch (args[0].toLowerCase()) {
                case "toggle": {
                    // Only the word true, ignoring case, counts as enabled; any other stored value
                    // is flipped to "true".
                    if (plugin.getConfig().getString("autoreboot-enable").equalsIgnoreCase("true")) {
                        plugin.getConfig().set("autoreboot-enable", "false");
                        plugin.saveConfig();
                        // Reloading right after saving makes the in-memory config match what was
                        // written, so the reply and the timer read the new value.
                        plugin.reloadConfig();
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.autoreboot-toggled-off")));
                        return true;
                    }
                    plugin.getConfig().set("autoreboot-enable", "true");
                    plugin.saveConfig();
                    plugin.reloadConfig();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.autoreboot-toggled-on")));
                    return true;
                }
                case "time": {
                    if (plugin.getConfig().getString("autoreboot-enable").equalsIgnoreCase("true")) {
                        final DateFormat dateformat = new SimpleDateFormat("HH:mm");
                        // A 12-hour display with an AM/PM marker and the default time zone, so a
                        // stored "16:30" shows as 04:30 PM followed by the zone.
                        final DateFormat displayFormat = new SimpleDateFormat("hh:mm aaa z");
                        try {
                            // A stored time that cannot be read as HH:mm gets the incorrect-usage
                            // reply instead of a time.
                            final Date date = dateformat.parse(plugin.getConfig().getString("autoreboot-time"));
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.scheduled").replace("%time%", displayFormat.format(date))));
                            return true;
                        } catch (ParseException ex) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.incorrect-usage")));
                            return true;
                        }
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.autoreboot-disabled")));
                        return true;
                    }
                }
                case "set": {
                    // Only a stored "false", ignoring case, blocks setting a time.
                    if (plugin.getConfig().getString("autoreboot-enable").equalsIgnoreCase("false")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.autoreboot-disabled")));
                        return true;
                    }
                    // Anything longer than five characters, the length of HH:mm, is rejected
                    // before parsing.
                    if (args[1].length() > 5) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.incorrect-usage")));
                        return true;
                    }
                    final DateFormat dateformat = new SimpleDateFormat("HH:mm");
                    final DateFormat displayFormat = new SimpleDateFormat("hh:mm aaa z");
                    try {
                        final Date date = dateformat.parse(args[1]);
                        // The parsed value is reformatted rather than stored raw, so lenient
                        // parsing normalises input: "4:5" is stored as "04:05" and "25:00" rolls
                        // over to "01:00".
                        plugin.getConfig().set("autoreboot-time", dateformat.format(date));
                        plugin.saveConfig();
                        plugin.reloadConfig();
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set-succesfull").replace("%time%", displayFormat.format(date))));
                        return true;
                    } catch (ParseException ex) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.incorrect-usage")));
                        return true;
                    }
                }
                default: {
                    // Unknown subcommands get the same help text as a bad argument count.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m----------------------------------------\n" + ChatColor.RESET + "&6RalsaRen - Auto Rebooter\n" + ChatColor.RESET + "&e/ar toggle &7- &ftoggle auto reboot\n" + ChatColor.RESET + "&e/ar time &7- &fcheck reboot time\n" + ChatColor.RESET + "&e/ar set (time)&7- &fset reboot time\n" + ChatColor.RESET + "&7&m----------------------------------------"));
                    return true;
                }
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m----------------------------------------\n" + ChatColor.RESET + "&6RalsaRen - Auto Rebooter\n" + ChatColor.RESET + "&e/ar toggle &7- &ftoggle auto reboot\n" + ChatColor.RESET + "&e/ar time &7- &fcheck reboot time\n" + ChatColor.RESET + "&e/ar set (time)&7- &fset reboot time\n" + ChatColor.RESET + "&7&m----------------------------------------"));
            return true;
        }
    }
}
