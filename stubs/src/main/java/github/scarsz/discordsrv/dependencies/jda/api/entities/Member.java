// Stands in for JDA's guild member, as DiscordSRV relocates it.
package github.scarsz.discordsrv.dependencies.jda.api.entities;

import java.util.List;

public record Member(List<Role> getRoles) {}
