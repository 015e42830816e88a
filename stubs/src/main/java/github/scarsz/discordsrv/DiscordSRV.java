// Stands in for DiscordSRV's slash command handling: collects the commands of enabled providers and routes a run to its handler.
package github.scarsz.discordsrv;

import github.scarsz.discordsrv.api.commands.PluginSlashCommand;
import github.scarsz.discordsrv.api.commands.SlashCommand;
import github.scarsz.discordsrv.api.commands.SlashCommandProvider;
import github.scarsz.discordsrv.dependencies.jda.api.events.interaction.SlashCommandEvent;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class DiscordSRV {
    private final Map<String, PluginSlashCommand> commands = new TreeMap<>();
    private final Logger logger = Logger.getLogger("DiscordSRV");

    public Set<String> collectSlashCommands() {
        commands.clear();
        for (JavaPlugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (plugin.isEnabled() && plugin instanceof SlashCommandProvider provider) {
                provider.getSlashCommands().forEach(command -> commands.put(command.getCommandData().getName(), command));
            }
        }
        return commands.keySet();
    }

    public void run(SlashCommandEvent event) {
        PluginSlashCommand command = commands.get(event.getName());
        if (command == null) {
            logger.warning("No plug-in registered /" + event.getName());
            return;
        }
        for (Method method : command.getPlugin().getClass().getMethods()) {
            SlashCommand annotation = method.getAnnotation(SlashCommand.class);
            if (annotation != null && annotation.path().equals(event.getName())) {
                try {
                    // deferReply and deferEphemeral are ignored here; DiscordSRV defers the reply
                    // before calling a handler that sets them.
                    method.invoke(command.getPlugin(), event);
                } catch (ReflectiveOperationException e) {
                    logger.log(Level.SEVERE, "/" + event.getName() + " failed", e.getCause());
                }
            }
        }
    }
}
