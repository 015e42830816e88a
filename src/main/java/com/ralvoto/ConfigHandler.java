/*
 * Brings config.yml up to the running plugin version. migrate compares the stored ConfigVersion
 * with the plugin's own version. When the file is older, it backs the file up, writes the bundled
 * default, copies each old leaf value into the default and stamps the new version. An exception
 * during that rewrite restores the backup and schedules the plugin to be disabled. It reads
 * ConfigVersion first, so a config file must already exist when it is called.
 */
package com.ralvoto;

import github.scarsz.discordsrv.dependencies.zafarkhaja.semver.Version;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigHandler {

    private static final ConfigHandler instance = new ConfigHandler();

    private static final String old_plugin_version_err = "You are trying to run a older Version of DiscordSRV Slash Commands than the config Version. This might lead to issues";
    private static final String unknown_variable_err = "The Variable ''%1$s'' exists in the old config file but not in the new config. Please remove or modify the current config file accordingly.";

    public static void migrate() {
        String configVersionRaw = DiscordsrvSlashCommands.config().getString("ConfigVersion");
        // An unfilled ${version} placeholder is treated as 0.0.0. That counts as older than any
        // higher plugin version, so migration runs.
        if (configVersionRaw.contains("${version}")) {
            configVersionRaw = "0.0.0";
        }
        // Stripping -SNAPSHOT makes a snapshot compare equal to its release: 1.3.0-SNAPSHOT and
        // 1.3.0 both parse as 1.3.0, so no migration runs between them.
        Version configVersion = Version.valueOf(configVersionRaw.replace("-SNAPSHOT", ""));
        Version pluginVersion = Version.valueOf(DiscordsrvSlashCommands.getPlugin().getPluginMeta().getVersion().replace("-SNAPSHOT", ""));
        if (configVersion.equals(pluginVersion)) {
            return;
        }
        // A config newer than the plugin is left as it is; only a warning is logged.
        if (configVersion.greaterThan(pluginVersion)) {
            DiscordsrvSlashCommands.warning(old_plugin_version_err);
            return;
        }

        DiscordsrvSlashCommands.info("The DiscordSRV Slash Commands Config was outdated, trying to update...");

        try {
            //load old config
            File oldFile = new File(DiscordsrvSlashCommands.getPlugin().getDataFolder(), "config.yml");
            // The old values are read into memory before the rename, so they are still available
            // after the file moves to the backup name.
            FileConfiguration oldConfig = YamlConfiguration.loadConfiguration(oldFile);

            //backup
            File backup = new File(DiscordsrvSlashCommands.getPlugin().getDataFolder(), "config_old.yml");
            oldFile.renameTo(backup);

            //generate new config
            DiscordsrvSlashCommands.getPlugin().saveResource("config.yml", false);
            // saveResource with replace false can write the bundled default here because the
            // rename has just freed the config.yml name.
            FileConfiguration newConfig = YamlConfiguration.loadConfiguration(new File(DiscordsrvSlashCommands.getPlugin().getDataFolder(), "config.yml"));

            //migrate values
            for (String key: oldConfig.getKeys(true)) {
                // Any old key the new default lacks aborts the migration, except the key value,
                // which is handed off and skipped.
                if (! newConfig.contains(key)) {
                    if (key.equals("value")) {
                        HandleVersionExeptions(key);
                        continue;
                    }
                    DiscordsrvSlashCommands.warning(String.format(unknown_variable_err, key));
                    // Throwing sends control to the catch block, which puts the old file back.
                    throw new IllegalStateException(String.format(" ''%1$s''' defined in old config but not defined in new config", key
                    ));
                }
                // getKeys(true) lists sections and their leaves alike, for example both "a" and
                // "a.b". Only leaves are copied, so keys that are new inside a section of the
                // default keep their default values. The version written below keeps any -SNAPSHOT
                // suffix, which is stripped again on the next start.
                if (!oldConfig.isConfigurationSection(key)) {
                    newConfig.set(key, oldConfig.get(key));
                }
            }

            //update version Variable
            newConfig.set("ConfigVersion", DiscordsrvSlashCommands.getPlugin().getPluginMeta().getVersion());

            //save and delete backup
            newConfig.save(new File(DiscordsrvSlashCommands.getPlugin().getDataFolder(), "config.yml"));
            // The backup is removed only after the save has succeeded; until then it is the copy
            // that a failure restores.
            backup.delete();
        } catch (Exception e){
            DiscordsrvSlashCommands.warning("Following errror occured while trying to update the config file: " + e);

            File dataFolder = DiscordsrvSlashCommands.getPlugin().getDataFolder();
            File broken = new File(dataFolder, "config.yml");
            File backup = new File(dataFolder, "config_old.yml");

            //Delete broken config and rename backup
            if (broken.exists()){
                // The half-written config.yml is removed first so the backup can take its name.
                broken.delete();
            }
            if (backup.exists()){
                backup.renameTo(broken);
            }

            // Disabling runs as a later scheduled task on the main thread rather than inside the
            // current call.
            Bukkit.getScheduler().runTask(DiscordsrvSlashCommands.getPlugin(), ()-> {
               Bukkit.getPluginManager().disablePlugin(DiscordsrvSlashCommands.getPlugin());
            });
        }
    }

    public static ConfigHandler getInstance() {
        return instance;
    }

    private static void HandleVersionExeptions(String key) {
        switch (key) {
            case "value":
        }
    }
}
