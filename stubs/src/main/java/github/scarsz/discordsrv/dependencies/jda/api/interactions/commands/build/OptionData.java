// Stands in for JDA's slash command option definition sent to Discord.
package github.scarsz.discordsrv.dependencies.jda.api.interactions.commands.build;

import github.scarsz.discordsrv.dependencies.jda.api.interactions.commands.Command;
import github.scarsz.discordsrv.dependencies.jda.api.interactions.commands.OptionType;

public class OptionData {
    /**
     * Arguments are dropped; JDA keeps them for Discord.
     */
    public OptionData(OptionType type, String name, String description) {
    }

    public OptionData(OptionType type, String name, String description, boolean required) {
    }

    public OptionData addChoices(Command.Choice... choices) {
        return this;
    }
}
