// Stand-in for Bukkit's static server access: each call is handed to the running console host.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public final class Bukkit {
    static Server server;

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static void broadcastMessage(final String message) {
        server.broadcastMessage(message);
    }

    public static void dispatchCommand(final CommandSender sender, final String commandLine) {
        server.dispatchCommand(sender, commandLine);
    }
}
