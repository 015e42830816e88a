/*
 * Runs the plug-in end to end on the stubbed server and DiscordSRV classes. start writes an
 * optional config.yml into a fresh temporary plugins folder, loads and enables the plug-in that
 * plugin.yml names, joins Steve and returns the slash command names on offer. run feeds a typed
 * command line and a member's roles through DiscordSRV and returns the first queued reply, while
 * made reads Steve's progress in one advancement. Each start builds a new Server that replaces
 * Bukkit's static one, so one test can start twice with different configurations.
 */
package com.ralvoto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import github.scarsz.discordsrv.DiscordSRV;
import github.scarsz.discordsrv.dependencies.jda.api.entities.Member;
import github.scarsz.discordsrv.dependencies.jda.api.entities.Role;
import github.scarsz.discordsrv.dependencies.jda.api.events.interaction.SlashCommandEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscordsrvSlashCommandsTest {
    static final String ADMINS = "admin-roles: [Admin]\n";
    static final String DENIED = "You do not have permission to use this command.";
    static final Role ADMIN = new Role(1, "Admin");

    @TempDir
    File plugins;
    Server server;
    JavaPlugin plugin;
    /**
     * Kept across starts within a test; collectSlashCommands clears its map and reads plug-ins
     * through Bukkit, so it always sees the latest server.
     */
    DiscordSRV discord = new DiscordSRV();

    File config() {
        return new File(plugins, "DiscordsrvSlashCommands/config.yml");
    }

    Set<String> start(String yaml) throws Exception {
        // Must come before loading, because the constructor makes this Bukkit's server and
        // DiscordSRV reaches plug-ins through Bukkit.
        server = new Server(plugins);
        if (yaml != null) {
            config().getParentFile().mkdirs();
            Files.writeString(config().toPath(), yaml);
        }
        plugin = server.getPluginManager().loadPlugin();
        server.getPluginManager().enablePlugin(plugin);
        server.join("Steve");
        // Only enabled providers count, so a plug-in that disabled itself while enabling yields an
        // empty set; the result is a live view of DiscordSRV's map, emptied by the next start.
        return discord.collectSlashCommands();
    }

    String run(String commandLine, Role... roles) {
        SlashCommandEvent event = new SlashCommandEvent(new Member(List.of(roles)), commandLine);
        discord.run(event);
        // Throws if nothing was queued, for example when no plug-in registered the command name.
        return event.replies.get(0).text;
    }

    boolean made(String advancement) {
        // A key without a namespace gets minecraft; an unknown key makes getAdvancementProgress
        // throw through requireNonNull.
        return server.getPlayer("Steve").getAdvancementProgress(Bukkit.getAdvancement(NamespacedKey.fromString(advancement))).isDone();
    }

    @Test
    void startWritesDefaultConfigAndStopLogs() throws Exception {
        assertEquals(Set.of("advancement", "attribute", "ban"), start(null));
        assertEquals("1.0.0", YamlConfiguration.loadConfiguration(config()).getString("ConfigVersion"));
        // The handler is added after start so it sees only what disabling logs; the flush is
        // needed because StreamHandler buffers its output.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        plugin.getLogger().addHandler(handler);
        server.getPluginManager().disablePlugin(plugin);
        handler.flush();
        assertTrue(log.toString().contains("DiscordsrvSlashCommands has stopped"));
    }

    @Test
    void olderConfigIsUpdatedKeepingValues() throws Exception {
        // an unfiltered version counts as 0.0.0
        start(ADMINS + "ConfigVersion: ${version}\n");
        YamlConfiguration updated = YamlConfiguration.loadConfiguration(config());
        assertEquals(List.of("Admin"), updated.getStringList("admin-roles"));
        // loadConfiguration sets no defaults, so a true here proves the update wrote the attribute
        // key into the file.
        assertTrue(updated.getBoolean("attribute"));
        assertEquals("1.0.0", updated.getString("ConfigVersion"));
        assertFalse(new File(plugins, "DiscordsrvSlashCommands/config_old.yml").exists());
    }

    @Test
    void newerConfigIsLeftAsItIsUnknownKeyRestored() throws Exception {
        start(ADMINS + "ConfigVersion: 9.0.0\n");
        // A version above the default 1.0.0 leaves the file byte for byte as written.
        assertEquals(ADMINS + "ConfigVersion: 9.0.0\n", Files.readString(config().toPath()));
        assertTrue(plugin.isEnabled());
        // a key that the new config lacks puts the old file back and disables the plug-in
        assertEquals(Set.of(), start("foo: 1\nConfigVersion: 0.1.0\n"));
        assertEquals("foo: 1\nConfigVersion: 0.1.0\n", Files.readString(config().toPath()));
        assertFalse(plugin.isEnabled());
    }

    @Test
    void switchesLeaveCommandsOut() throws Exception {
        assertEquals(Set.of(), start("vanilla-commands: false\n"));
        assertEquals(Set.of("advancement", "ban"), start("attribute: false\n"));
    }

    @Test
    void advancementGrantsAndRevokesOneOrEverything() throws Exception {
        start(ADMINS);
        // type only grants just the named advancement, so its parent story/root stays unmade.
        assertEquals("advancement story/mine_stone granted to Steve", run("/advancement action:grant target:Steve type:only advancement:story/mine_stone", ADMIN));
        assertTrue(made("story/mine_stone"));
        assertFalse(made("story/root"));
        assertEquals("All advancements granted to Steve", run("/advancement action:grant target:Steve type:everything", ADMIN));
        assertTrue(made("story/root") && made("adventure/kill_all_mobs"));
        run("/advancement action:revoke target:Steve type:only advancement:story/root", ADMIN);
        assertFalse(made("story/root"));
        assertTrue(made("story/mine_stone"));
        assertEquals("All advancements revoked for Steve", run("/advancement action:revoke target:Steve type:everything", ADMIN));
        assertFalse(made("story/mine_stone") || made("adventure/kill_all_mobs"));
        // type until also grants the parent story/root of the named advancement.
        run("/advancement action:grant target:Steve type:until advancement:story/mine_stone", ADMIN);
        assertTrue(made("story/root"));
        // type from also revokes the child story/mine_stone of the named advancement.
        run("/advancement action:revoke target:Steve type:from advancement:story/root", ADMIN);
        assertFalse(made("story/mine_stone"));
        assertEquals("You must specify an advancement for the selected type.", run("/advancement action:grant target:Steve type:only", ADMIN));
        assertEquals("The specified player is not online.", run("/advancement action:grant target:Alex type:only advancement:story/root", ADMIN));
    }

    @Test
    void attributeHasTheConsoleRunTheCommand() throws Exception {
        start(ADMINS);
        // The command option runs to the end of the line, so its value is set 40; the options and
        // the player name form a console line without a slash.
        assertEquals("Attribute given to Steve", run("/attribute target:Steve attribute:generic.max_health operation:base command:set 40", ADMIN));
        assertEquals(List.of("attribute Steve generic.max_health base set 40"), server.consoleCommands);
    }

    @Test
    void banBansForGoodWithTheReason() throws Exception {
        start(ADMINS);
        assertEquals("Banned Griefer", run("/ban target:Griefer reason:griefing a lot", ADMIN));
        assertEquals(new Server.Ban("griefing a lot", null, ""), server.bans.get("Griefer"));
    }

    @Test
    void rolesAreAllowedByIdOrName() throws Exception {
        // YAML reads 42 as a number; getStringList turns it into the string 42, which matches the
        // role whose id is 42.
        start("admin-roles: [42, Admin]\n");
        assertEquals(DENIED, run("/ban target:Griefer", new Role(7, "Guest")));
        assertEquals("Banned Griefer", run("/ban target:Griefer", new Role(42, "Mod")));
        assertEquals("Banned Griefer", run("/ban target:Griefer", ADMIN));
    }

    @Test
    void overridesReplaceOrAddToAdminRoles() throws Exception {
        start(ADMINS + "vanilla-commands-override: [Mod]\nban-override: [Judge]\n");
        // ban-override replaces the admin list for ban and wins over vanilla-commands-override, so
        // Admin plus Mod is denied.
        assertEquals(DENIED, run("/ban target:Griefer", ADMIN, new Role(2, "Mod")));
        assertEquals("Banned Griefer", run("/ban target:Griefer", new Role(3, "Judge")));
        assertEquals(DENIED, run("/attribute target:Steve attribute:a operation:get command:", ADMIN));
        // With override-type add, the override list joins the admin roles instead of replacing
        // them.
        start(ADMINS + "override-type: add\nban-override: [Judge]\n");
        assertEquals("Banned Griefer", run("/ban target:Griefer", ADMIN));
        assertEquals("Banned Griefer", run("/ban target:Griefer", new Role(3, "Judge")));
    }
}
