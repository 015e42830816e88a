// Stands in for the server API's namespaced key, as in minecraft:story/mine_stone.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
    public static NamespacedKey fromString(String string) {
        // Empty input gives null; Bukkit's fromString throws for it.
        String[] parts = string.split(":", -1);
        String namespace = parts.length == 2 ? parts[0] : "minecraft";
        String key = parts[parts.length - 1];
        if (parts.length > 2 || !namespace.matches("[a-z0-9._-]+") || !key.matches("[a-z0-9/._-]+")) {
            return null;
        }
        return new NamespacedKey(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
