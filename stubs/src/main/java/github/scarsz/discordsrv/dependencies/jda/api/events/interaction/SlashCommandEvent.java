// Stands in for JDA's slash command event, made from a typed line "/name option:value ..."; what queue() sends to Discord is kept in replies.
package github.scarsz.discordsrv.dependencies.jda.api.events.interaction;

import github.scarsz.discordsrv.dependencies.jda.api.entities.Member;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SlashCommandEvent {
    public record OptionMapping(String getAsString) {}

    public final List<Reply> replies = new ArrayList<>();
    private final Map<String, String> options = new HashMap<>();
    private final Member member;
    private final String name;

    public SlashCommandEvent(Member member, String commandLine) {
        this.member = member;
        String[] words = commandLine.replaceFirst("^/", "").split(" ", 2);
        this.name = words[0];
        Matcher option = Pattern.compile("(\\w+):(.*?)(?= \\w+:|$)").matcher(words.length > 1 ? words[1] : "");
        while (option.find()) {
            options.put(option.group(1), option.group(2));
        }
    }

    public String getName() {
        return name;
    }

    public Member getMember() {
        return member;
    }

    public OptionMapping getOption(String name) {
        return options.containsKey(name) ? new OptionMapping(options.get(name)) : null;
    }

    public InteractionHook getHook() {
        return new InteractionHook();
    }

    public class InteractionHook {
        public Reply sendMessage(String text) {
            return new Reply(text);
        }

        public Reply sendMessageFormat(String format, Object... args) {
            return sendMessage(String.format(format, args));
        }
    }

    public class Reply {
        public final String text;

        Reply(String text) {
            this.text = text;
        }

        /**
         * The flag is ignored; in JDA an ephemeral message is seen only by the member who ran the
         * command.
         */
        public Reply setEphemeral(boolean ephemeral) {
            return this;
        }

        public void queue() {
            replies.add(this);
        }
    }
}
