// Stand-in for a Bukkit server: a console host that loads the plugin that plugin.yml on the classpath
// names, runs the console's commands and the plugin's tasks, and stops. No players ever connect.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private Thread serverThread;
    // One thread runs the console's commands and the plugins' tasks, as a server's main thread does.
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(task -> serverThread = new Thread(task));
    public final Map<String, Command> commands = new HashMap<>();
    private final JavaPlugin plugin;
    private final ConsoleCommandSender console;

    public Server(final File pluginsFolder, final PrintStream out) throws ReflectiveOperationException {
        console = new ConsoleCommandSender() {
            public void sendMessage(final String message) {
                out.println(message);
            }

            public boolean hasPermission(final String name) {
                return true;
            }
        };
        Bukkit.server = this;
        final Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        for (final Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new Command());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void broadcastMessage(final String message) {
        console.sendMessage(message);
    }

    public void dispatchCommand(final CommandSender sender, final String commandLine) {
        if (Thread.currentThread() != serverThread) {
            throw new IllegalStateException("Commands run only on the server thread: " + commandLine);
        }
        final String[] words = commandLine.split(" ");
        // Names match exactly here; Bukkit also matches aliases and ignores case.
        if (commands.containsKey(words[0])) {
            // A false result is ignored here; Bukkit would send the plugin.yml usage text.
            commands.get(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else if (commandLine.equals("whitelist off")) {
            sender.sendMessage("Whitelist is now turned off");
        } else if (commandLine.equals("stop")) {
            // The plugin is disabled before its tasks are cancelled, so a stop from a task ends that
            // task only after the plugin's last words.
            plugin.onDisable();
            scheduler.shutdownNow();
        } else {
            sender.sendMessage("Unknown command: " + commandLine);
        }
    }

    public static void main(final String[] args) throws Exception {
        final Server server = new Server(new File("plugins"), System.out);
        final Thread input = new Thread(() -> {
            try {
                final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    final String command = line;
                    server.scheduler.execute(() -> server.dispatchCommand(server.console, command));
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        });
        input.setDaemon(true);
        input.start();
        // The host ends when "stop" comes, from the console or from a plugin's task.
        server.scheduler.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        System.exit(0);
    }
}
