// Stands in for JDA's command, for its option choices.
package github.scarsz.discordsrv.dependencies.jda.api.interactions.commands;

public interface Command {
    record Choice(String name, String value) {}
}
