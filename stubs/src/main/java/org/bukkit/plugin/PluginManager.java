// Stands in for the server's plug-in manager: loads the plug-in that plugin.yml on the class path names, enables and disables it.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final File pluginsFolder;

    public PluginManager(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        // Reads plugin.yml from the class path; Bukkit loads jars from the plugins folder.
        Map<String, String> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        PluginMeta meta = new PluginMeta(yml.get("name"), yml.get("version"), yml.get("main"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(meta.getMainClass()).getDeclaredConstructor().newInstance();
        plugin.init(meta, new File(pluginsFolder, meta.getName()));
        plugins.add(plugin);
        return plugin;
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }

    /**
     * Listeners are dropped; Bukkit registers their event handlers.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
    }
}
