// Stands in for the server's start and console (see README).
package org.bukkit.craftbukkit;

import github.scarsz.discordsrv.DiscordSRV;
import github.scarsz.discordsrv.dependencies.jda.api.entities.Member;
import github.scarsz.discordsrv.dependencies.jda.api.entities.Role;
import github.scarsz.discordsrv.dependencies.jda.api.events.interaction.SlashCommandEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public class Main {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s %4$s] %5$s%6$s%n");
        Server server = new Server(new File("plugins"));
        JavaPlugin plugin = server.getPluginManager().loadPlugin();
        server.getPluginManager().enablePlugin(plugin);
        DiscordSRV discord = new DiscordSRV();
        System.out.println("Slash commands: " + discord.collectSlashCommands());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        // Reads console lines instead of running a server: join NAME adds a player, anything else
        // is comma-separated role names, a space, then a slash command line.
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            if (words.length < 2) {
                continue;
            }
            if (words[0].equals("join")) {
                server.join(words[1]);
                continue;
            }
            Member member = new Member(Arrays.stream(words[0].split(",")).map(name -> new Role(name.hashCode(), name)).toList());
            SlashCommandEvent event = new SlashCommandEvent(member, words[1]);
            discord.run(event);
            event.replies.forEach(reply -> System.out.println(reply.text));
        }
        server.getPluginManager().disablePlugin(plugin);
    }
}
