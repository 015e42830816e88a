// Stands in for the server API's offline player, who can be banned.
package org.bukkit;

import java.util.Date;

public class OfflinePlayer {
    private final String name;

    public OfflinePlayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void ban(String reason, Date expires, String source) {
        Bukkit.getServer().bans.put(name, new Server.Ban(reason, expires, source));
        Bukkit.getServer().getLogger().info("Banned " + name + (expires == null ? " for good" : " until " + expires) + ": " + reason);
    }
}
