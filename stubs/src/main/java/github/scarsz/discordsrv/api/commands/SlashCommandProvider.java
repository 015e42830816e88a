// Stands in for DiscordSRV's interface of a plug-in that offers slash commands.
package github.scarsz.discordsrv.api.commands;

import java.util.Set;

public interface SlashCommandProvider {
    Set<PluginSlashCommand> getSlashCommands();
}
