// Stands in for the server API's advancement: its key and criteria.
package org.bukkit.advancement;

import java.util.List;
import org.bukkit.NamespacedKey;

public record Advancement(NamespacedKey getKey, List<String> getCriteria) {}
