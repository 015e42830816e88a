// Stands in for JDA's option types.
package github.scarsz.discordsrv.dependencies.jda.api.interactions.commands;

public enum OptionType {
    STRING
}
