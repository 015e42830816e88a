// Stands in for JDA's role, as DiscordSRV relocates it.
package github.scarsz.discordsrv.dependencies.jda.api.entities;

public record Role(long getIdLong, String getName) {}
