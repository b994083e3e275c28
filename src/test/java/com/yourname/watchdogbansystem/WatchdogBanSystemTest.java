/*
 * Boots the plugin in the stub Server over a temporary plugins folder and drives it with console
 * commands, logins and chat. Each test then checks console lines, login results or the contents of
 * bans.yml in the plugin's data folder. Every test calls start, which joins Steve as a
 * non-operator, and the server is stopped after each test.
 */
package com.yourname.watchdogbansystem;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatchdogBanSystemTest {

    @TempDir
    File plugins;
    private Server server;

    private void start() throws Exception {
        server = new Server(getClass().getClassLoader(), plugins);
        server.join("Steve", false);
    }

    @AfterEach
    void stop() {
        // In the restart test this stops the second server, because the first was already stopped
        // inside the test.
        server.stop();
    }

    private Path file(String name) {
        return new File(plugins, "WatchdogBanSystem/" + name).toPath();
    }

    private String bans() throws Exception {
        return Files.readString(file("bans.yml"));
    }

    @Test
    void chatWithDetectWordBansAndKicks() throws Exception {
        start();
        server.join("Admin", true);
        assertFalse(server.chat("Steve", "hello").isCancelled());
        // Admin joined as operator, and the stub Player grants operators every permission.
        assertFalse(server.chat("Admin", "Join My Server").isCancelled());
        // Detect-word matching ignores case; the ban stores its reason and Steve is no longer
        // online.
        assertTrue(server.chat("Steve", "come to PLAY.example.org").isCancelled());
        assertNull(Bukkit.getPlayer("Steve"));
        assertTrue(bans().contains("Promoting other servers/IPs"));
    }

    @Test
    void loginIsRefusedUntilBanRunsOut() throws Exception {
        start();
        server.dispatch("tempban Steve 1s Spamming");
        var refused = server.join("Steve", false);
        assertEquals(Result.KICK_BANNED, refused.getResult());
        assertTrue(refused.getKickMessage().contains("Spamming"));
        assertTrue(refused.getKickMessage().contains("appeals.example"));
        // 1100 ms outlasts the 1s ban, so the next login is allowed and the expired entry is gone,
        // leaving bans.yml empty.
        Thread.sleep(1100);
        assertEquals(Result.ALLOWED, server.join("Steve", false).getResult());
        assertEquals("", bans());
    }

    @Test
    void tempbanChecksArgumentsThenBansAndKicks() throws Exception {
        start();
        server.dispatch("tempban Steve");
        server.dispatch("tempban Bob 1h Spamming");
        // An unreadable duration must record no ban, as the empty bans.yml checked below confirms.
        server.dispatch("tempban Steve abc Spamming");
        assertTrue(server.lines.contains("/tempban <player> <duration> <reason...>"));
        assertTrue(server.lines.contains("\u00a7cPlayer Bob is not online."));
        assertEquals("", bans());
        server.dispatch("tempban Steve 1h Spamming links");
        assertNull(Bukkit.getPlayer("Steve"));
        // The last console line is Steve's kick message, which carries the joined reason.
        assertTrue(server.lines.get(server.lines.size() - 1).contains("Spamming links"));
    }

    @Test
    void reloadReadsNewDetectWord() throws Exception {
        start();
        Files.writeString(file("config.yml"), Files.readString(file("config.yml")).replace("detect-words:", "detect-words:\n  - banana"));
        // The edited file is not read before watchdogreload, so banana still passes.
        assertFalse(server.chat("Steve", "banana").isCancelled());
        server.dispatch("watchdogreload");
        assertTrue(server.chat("Steve", "Banana").isCancelled());
    }

    @Test
    void banCheckerRemovesExpiredBans() throws Exception {
        // Long.getLong reads tick.ms only when a timer is scheduled, so timers scheduled during
        // start run on 1 ms ticks even after the property is cleared.
        System.setProperty("tick.ms", "1");
        start();
        System.clearProperty("tick.ms");
        server.dispatch("tempban Steve 1s Spamming");
        Thread.sleep(2500);
        assertEquals("", bans());
    }

    @Test
    void startWritesFilesAndBansSurviveRestart() throws Exception {
        start();
        assertTrue(Files.exists(file("config.yml")));
        server.dispatch("tempban Steve 1h Spamming");
        server.stop();
        start();
        // The new server keeps its own console list, so its first line is the refusal of Steve's
        // rejoin inside start. This shows the ban was read back from disk.
        assertTrue(server.lines.get(0).contains("Steve was refused"));
    }
}
