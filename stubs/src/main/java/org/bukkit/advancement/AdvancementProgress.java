// Stands in for the server API's progress of one player in one advancement.
package org.bukkit.advancement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.Bukkit;

public class AdvancementProgress {
    private final Advancement advancement;
    private final String player;
    private final Set<String> awarded = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement, String player) {
        this.advancement = advancement;
        this.player = player;
    }

    public boolean isDone() {
        return awarded.containsAll(advancement.getCriteria());
    }

    public Collection<String> getAwardedCriteria() {
        return List.copyOf(awarded);
    }

    public Collection<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>(advancement.getCriteria());
        remaining.removeAll(awarded);
        return remaining;
    }

    public boolean awardCriteria(String criterion) {
        if (!advancement.getCriteria().contains(criterion) || !awarded.add(criterion)) {
            return false;
        }
        if (isDone()) {
            // Only logs here; the game also gives out the advancement's rewards once it is done.
            Bukkit.getServer().getLogger().info(player + " has made the advancement [" + advancement.getKey() + "]");
        }
        return true;
    }

    public boolean revokeCriteria(String criterion) {
        return awarded.remove(criterion);
    }
}
