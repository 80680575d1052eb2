/*
 * Drives the AutoRebooter plugin end to end through the stub console host: each test builds a
 * fresh Server over a new temporary plugins folder, and building it loads and enables the plugin,
 * which prints to a captured stream. Commands go through dispatch onto the host's single scheduler
 * thread, console returns only what that one command printed, and saved rereads config.yml from
 * disk. A "stop" shuts that thread down, so nothing can be dispatched after it.
 */
package ralsaren.alessio26gas.autorebooter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoRebooterTest {
    /**
     * Only one line of the help text; the tests check for it with contains.
     */
    private static final String USAGE = "\u00a7r\u00a7e/ar set (time)\u00a77- \u00a7fset reboot time";

    /**
     * JUnit gives each test a new empty folder, so every test starts with the default config.yml
     * copied in.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        output.reset();
        // Building the Server enables the plugin, so the enable message is already in output
        // before any command runs.
        server = new Server(plugins, new PrintStream(output, true, "UTF-8"));
    }

    @AfterEach
    void stop() throws Exception {
        // After a stop the scheduler refuses new tasks, so a second stop would fail in submit.
        if (!server.scheduler.isShutdown()) {
            console("stop");
        }
    }

    // Runs a command on the server thread, as the console does.
    private void dispatch(final CommandSender sender, final String line) throws Exception {
        // Server.dispatchCommand throws off the server thread; get waits for the command and
        // rethrows its failure, failing the test.
        server.scheduler.submit(() -> server.dispatchCommand(sender, line)).get();
    }

    // Types a line on the console and gives what it printed.
    private String console(final String line) throws Exception {
        // Clearing first keeps earlier lines, such as the enable message, out of the result.
        output.reset();
        dispatch(server.getConsoleSender(), line);
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    private File configFile() {
        return new File(plugins, "AutoRebooter/config.yml");
    }

    private String saved(final String path) {
        // A new FileConfiguration reads the file, so this shows what the plugin saved, not what it
        // holds in memory.
        return new FileConfiguration(configFile()).getString(path);
    }

    @Test
    void enableWritesConfigOnceAndStopDisables() throws Exception {
        assertTrue(output.toString("UTF-8").contains("AutoRebooter has been Enabled!"));
        assertTrue(console("stop").contains("AutoRebooter has been Disabled!"));
        // If the restart rewrote config.yml, this appended line would be gone.
        Files.write(configFile().toPath(), "# kept\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        start();
        assertTrue(new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8).endsWith("# kept\n"));
    }

    @Test
    void toggleTurnsOffThenOn() throws Exception {
        assertEquals("\u00a7cAuto reboot is now off.\n", console("ar toggle"));
        assertEquals("false", saved("autoreboot-enable"));
        assertEquals("\u00a7aAuto reboot is now on.\n", console("ar toggle"));
        assertEquals("true", saved("autoreboot-enable"));
    }

    @Test
    void timeShowsTheScheduleOnlyWhileEnabled() throws Exception {
        // The expected text uses the JVM's default zone, so it passes in any zone.
        final String zone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        console("ar set 17:30");
        assertEquals("\u00a7eThe server reboots at \u00a7605:30 PM " + zone + "\u00a7e.\n", console("ar time"));
        console("ar toggle");
        assertEquals("\u00a7cAuto reboot is off.\n", console("ar time"));
    }

    @Test
    void setSavesTheTimeInTwoDigitForm() throws Exception {
        // "9:5" is accepted and padded, both in the reply and in the file.
        assertTrue(console("ar set 9:5").contains("\u00a7609:05 AM "));
        assertEquals("09:05", saved("autoreboot-time"));
    }

    @Test
    void wrongArgumentsShowUsageAndNoPermissionChangesNothing() throws Exception {
        // No subcommand, set with no time, time with an extra word and an unknown subcommand all
        // give the usage.
        for (final String line : new String[] {"ar", "ar set", "ar time x", "ar reboot"}) {
            assertTrue(console(line).contains(USAGE), line);
        }
        final List<String> received = new ArrayList<>();
        // A sender that is denied every permission and collects its messages instead of printing
        // them.
        dispatch(new CommandSender() {
            public void sendMessage(final String message) {
                received.add(message);
            }

            public boolean hasPermission(final String name) {
                return false;
            }
        }, "ar toggle");
        assertEquals("[\u00a7cYou do not have permission to do that.]", received.toString());
        assertEquals("true", saved("autoreboot-enable"));
    }

    @Test
    void setRefusesBadTimesAndWorksOnlyWhileEnabled() throws Exception {
        assertEquals("\u00a7cUse a time of day as HH:mm, such as /ar set 04:00.\n", console("ar set 10:00:00"));
        assertEquals("\u00a7cUse a time of day as HH:mm, such as /ar set 04:00.\n", console("ar set ab:cd"));
        console("ar toggle");
        assertEquals("\u00a7cAuto reboot is off.\n", console("ar set 10:00"));
        // Neither the refused times nor the set while off were saved.
        assertEquals("04:00", saved("autoreboot-time"));
    }

    @Test
    void rebootsAtTheSetTime() throws Exception {
        final LocalTime now = LocalTime.now();
        // The first rebooting broadcast comes 8 seconds before the stop, so that second must be ahead.
        console("ar set " + now.plusMinutes(now.getSecond() < 45 ? 1 : 2).withSecond(0).withNano(0));
        // The target is at most 75 seconds ahead (second 45 gives plus 2 minutes), inside 80; the
        // plugin's own stop ends the scheduler.
        assertTrue(server.scheduler.awaitTermination(80, TimeUnit.SECONDS));
        final String printed = output.toString("UTF-8");
        // The broadcast must come just before the whitelist reply, in this order.
        assertTrue(printed.contains("\u00a7cThe server is rebooting now.\nWhitelist is now turned off\n"), printed);
        assertTrue(printed.contains("AutoRebooter has been Disabled!"));
    }
}
