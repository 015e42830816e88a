// Stands in for DiscordSRV's slash command that a plug-in offers.
package github.scarsz.discordsrv.api.commands;

import github.scarsz.discordsrv.dependencies.jda.api.interactions.commands.build.CommandData;
import org.bukkit.plugin.java.JavaPlugin;

public record PluginSlashCommand(JavaPlugin getPlugin, CommandData getCommandData) {}
