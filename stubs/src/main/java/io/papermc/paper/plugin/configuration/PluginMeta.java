// Stands in for Paper's plug-in metadata, read from plugin.yml.
package io.papermc.paper.plugin.configuration;

import java.util.Map;

public class PluginMeta {
    private final Map<String, Object> yml;

    public PluginMeta(Map<String, Object> yml) {
        this.yml = yml;
    }

    public String getName() {
        return String.valueOf(yml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public String getMainClass() {
        return String.valueOf(yml.get("main"));
    }
}
