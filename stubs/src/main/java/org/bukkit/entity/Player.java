// Stands in for the server API's online player and the progress of its advancements.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.OfflinePlayer;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;

public class Player extends OfflinePlayer {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public Player(String name) {
        super(name);
    }

    public AdvancementProgress getAdvancementProgress(Advancement advancement) {
        Objects.requireNonNull(advancement, "advancement");
        return progress.computeIfAbsent(advancement, key -> new AdvancementProgress(key, getName()));
    }
}
