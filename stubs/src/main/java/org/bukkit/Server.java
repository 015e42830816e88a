// Stands in for the Paper server: its plug-ins, online players, advancements, ban list and console.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.advancement.Advancement;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    public record Ban(String reason, Date expires, String source) {}

    public final Map<String, Ban> bans = new LinkedHashMap<>();
    public final List<String> consoleCommands = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    public final Map<NamespacedKey, Advancement> advancements = new LinkedHashMap<>();
    private final Logger logger = Logger.getLogger("Server");
    private final CommandSender console = new CommandSender() {};
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager;

    public Server(File pluginsFolder) {
        pluginManager = new PluginManager(pluginsFolder);
        for (String[] advancement : new String[][] {{"story/root", "", "crafting_table"}, {"story/mine_stone", "story/root", "get_stone"},
                {"adventure/kill_all_mobs", "", "zombie", "creeper"}}) {
            NamespacedKey key = NamespacedKey.fromString(advancement[0]);
            advancements.put(key, new Advancement(key, List.of(advancement).subList(2, advancement.length), advancements.get(NamespacedKey.fromString(advancement[1]))));
        }
        Bukkit.setServer(this);
    }

    public Player join(String name) {
        Player player = new Player(name);
        players.put(name.toLowerCase(), player);
        logger.info(name + " joined the game");
        return player;
    }

    public Player getPlayer(String name) {
        // Only an exact name matches here, ignoring case; Bukkit's getPlayer also finds an online
        // player by the start of the name.
        return players.get(name.toLowerCase());
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return new OfflinePlayer(name);
    }

    public Advancement getAdvancement(NamespacedKey key) {
        return advancements.get(key);
    }

    public Iterator<Advancement> advancementIterator() {
        return advancements.values().iterator();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Commands are only recorded and logged, never run, unlike on a real server.
        consoleCommands.add(commandLine);
        boolean known = !commandLine.startsWith("/");
        logger.info(known ? "Console ran: " + commandLine : "Unknown command: " + commandLine);
        return known;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return logger;
    }
}
