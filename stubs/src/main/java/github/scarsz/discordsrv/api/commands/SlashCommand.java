// Stands in for DiscordSRV's mark of a slash command's handler.
package github.scarsz.discordsrv.api.commands;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SlashCommand {
    String path();

    boolean deferReply() default false;

    boolean deferEphemeral() default false;
}
