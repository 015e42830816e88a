// Stands in for the server API's advancement: its key, criteria, parent and children.
package org.bukkit.advancement;

import java.util.Collection;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;

public record Advancement(NamespacedKey getKey, List<String> getCriteria, Advancement getParent) {
    public Collection<Advancement> getChildren() {
        return Bukkit.getServer().advancements.values().stream().filter(child -> equals(child.getParent())).toList();
    }
}
