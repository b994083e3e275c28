// Stand-in for a Minecraft server and its console, not the real one.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server implements PluginManager, BukkitScheduler {

    // What the console shows
    public final List<String> lines = new CopyOnWriteArrayList<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile Thread mainThread;
    private final ExecutorService main = Executors.newSingleThreadExecutor(task -> mainThread = new Thread(task, "Server thread"));
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor();
    private final JavaPlugin plugin;

    // Reads plugin.yml through the loader, creates its main class, registers its commands and enables it
    public Server(ClassLoader loader, File pluginsFolder) throws Exception {
        Bukkit.server = this;
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        for (String name : description.getConfigurationSection("commands").getKeys(false)) {
            commands.put(name, new PluginCommand(name, description.getString("commands." + name + ".usage")));
        }
        plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, description.getString("name")));
        onMain(plugin::onEnable);
    }

    public static void main(String[] args) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        Server server = new Server(loader, new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String[] words = line.split(" ", 3);
            try {
                if (words[0].equals("join")) {
                    server.join(words[1], words.length > 2 && words[2].equals("op"));
                } else if (words[0].equals("chat")) {
                    server.chat(words[1], words[2]);
                } else {
                    server.dispatch(line);
                }
            } catch (RuntimeException e) {
                server.print("Error: " + e.getMessage());
            }
        }
        server.stop();
    }

    public PlayerLoginEvent join(String name, boolean op) {
        PlayerLoginEvent event = new PlayerLoginEvent(new Player(name, op));
        onMain(() -> {
            fire(event);
            if (event.getResult() == PlayerLoginEvent.Result.ALLOWED) {
                players.put(name, event.getPlayer());
                print(name + " joined");
            } else {
                print(name + " was refused: " + event.getKickMessage());
            }
        });
        return event;
    }

    public AsyncPlayerChatEvent chat(String name, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(Objects.requireNonNull(players.get(name), name + " is not online"), message);
        // Chat is fired off the main thread; then the tasks it handed to the main thread run
        CompletableFuture.runAsync(() -> fire(event)).join();
        onMain(() -> { });
        if (!event.isCancelled()) {
            print("<" + name + "> " + message);
        }
        return event;
    }

    public void dispatch(String line) {
        String[] words = line.split(" ");
        PluginCommand command = Objects.requireNonNull(commands.get(words[0]), "Unknown command " + words[0]);
        // An unknown first word throws here, where Bukkit reports an unknown command; no
        // permission is checked.
        onMain(() -> command.execute(this::print, words[0], Arrays.copyOfRange(words, 1, words.length)));
    }

    public void stop() {
        onMain(plugin::onDisable);
        main.shutdown();
        timers.shutdownNow();
    }

    public void print(String line) {
        lines.add(line);
        System.out.println(line);
    }

    public void removePlayer(Player player, String line) {
        players.remove(player.getName());
        print(line);
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // The plugin argument is ignored here and in registerEvents; Bukkit refuses a plugin that
        // is not enabled.
        return task(main.submit(task));
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // A tick is 50 ms; the system property tick.ms may set a shorter one
        long tick = Long.getLong("tick.ms", 50);
        return task(timers.scheduleAtFixedRate(task, delay * tick, period * tick, TimeUnit.MILLISECONDS));
    }

    private static BukkitTask task(Future<?> future) {
        return new BukkitTask() {
            @Override
            public void cancel() {
                future.cancel(false);
            }

            @Override
            public boolean isCancelled() {
                return future.isCancelled();
            }
        };
    }

    private void fire(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in registration order with no priorities. A handler's exception is
                // rethrown to the caller, where Bukkit logs it and goes on.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
    }

    private void onMain(Runnable task) {
        CompletableFuture.runAsync(task, main).join();
    }
}
