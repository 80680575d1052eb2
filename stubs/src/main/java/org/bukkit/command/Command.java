// Stand-in for Bukkit's plugin command: a command declared in plugin.yml, run by its executor.
package org.bukkit.command;

public class Command {
    private CommandExecutor executor;

    public void setExecutor(final CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Unlike Bukkit, no permission test or enabled check comes first.
     */
    public boolean execute(final CommandSender sender, final String label, final String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
