// Stands in for JDA's slash command definition sent to Discord.
package github.scarsz.discordsrv.dependencies.jda.api.interactions.commands.build;

public class CommandData {
    private final String name;

    /**
     * The name is not checked and the description is dropped here; JDA rejects invalid values.
     */
    public CommandData(String name, String description) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public CommandData addOptions(OptionData... options) {
        return this;
    }

    public CommandData setDefaultEnabled(boolean enabled) {
        return this;
    }
}
