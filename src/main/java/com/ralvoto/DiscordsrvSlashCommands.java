/*
 * Bukkit plugin that offers a few vanilla server commands as Discord slash commands through
 * DiscordSRV. onEnable copies config values into public fields. getSlashCommands uses the enable
 * flags to choose which commands DiscordSRV registers. Each @SlashCommand handler reads its
 * options, checks the caller's Discord roles with hasRequiredRole, queues the game change onto the
 * Bukkit main thread and answers with an ephemeral message. The static helpers give other classes,
 * such as the config migration, access to the plugin instance, its configuration and its logger.
 */
package com.ralvoto;

import github.scarsz.discordsrv.api.commands.PluginSlashCommand;
import github.scarsz.discordsrv.api.commands.SlashCommand;
import github.scarsz.discordsrv.api.commands.SlashCommandProvider;
import github.scarsz.discordsrv.dependencies.jda.api.entities.Member;
import github.scarsz.discordsrv.dependencies.jda.api.entities.Role;
import github.scarsz.discordsrv.dependencies.jda.api.events.interaction.SlashCommandEvent;
import github.scarsz.discordsrv.dependencies.jda.api.interactions.commands.Command;
import github.scarsz.discordsrv.dependencies.jda.api.interactions.commands.OptionType;
import github.scarsz.discordsrv.dependencies.jda.api.interactions.commands.build.CommandData;
import github.scarsz.discordsrv.dependencies.jda.api.interactions.commands.build.OptionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class DiscordsrvSlashCommands extends JavaPlugin implements Listener, SlashCommandProvider {
    private FileConfiguration config;
    /**
     * Discord role IDs or role names allowed to run every command, unless an override list
     * replaces them in hasRequiredRole.
     */
    public List<String> adminRoles;
    /**
     * Master switch: when false, getSlashCommands returns an empty set whatever the per-command
     * flags say.
     */
    public boolean vanillaCommands;
    public boolean advancement;
    public boolean attribute;
    public boolean ban;
    public boolean banIp;
    public boolean banlist;
    public boolean bossbar;
    public boolean clear;
    public boolean clone;
    public boolean damage;
    public boolean data;
    public boolean datapack;
    public boolean debug;
    public boolean defaultgamemode;
    public boolean deop;
    public boolean difficulty;
    /**
     * Expected to be "replace" or "add". It decides how the override lists combine with
     * adminRoles; any other non-null value leaves only adminRoles in effect.
     */
    public String overrideType;
    /**
     * Role list for the vanilla commands as a group; the per-command lists below take effect on
     * top of it.
     */
    public List<String> vanillaCommandsOverride;
    public List<String> advancementOverride;
    public List<String> attributeOverride;
    public List<String> banOverride;

    @Override
    public void onEnable() {
        this.saveDefaultConfig();

        // Migration runs after saveDefaultConfig, so a config.yml exists to read ConfigVersion
        // from, and before the fields below are filled.
        ConfigHandler.migrate();

        this.config = this.config();

        // Values are copied once at enable; the handlers read these fields, not the config.
        this.adminRoles = config.getStringList("admin-roles");
        this.vanillaCommands = config.getBoolean("vanilla-commands");
        this.advancement = config.getBoolean("advancement");
        this.attribute = config.getBoolean("attribute");
        this.ban = config.getBoolean("ban");
        this.banIp = config.getBoolean("ban-ip");
        this.banlist = config.getBoolean("banlist");
        this.bossbar = config.getBoolean("bossbar");
        this.clear = config.getBoolean("clear");
        this.clone = config.getBoolean("clone");
        this.damage = config.getBoolean("damage");
        this.data = config.getBoolean("data");
        this.datapack = config.getBoolean("datapack");
        this.debug = config.getBoolean("debug");
        this.defaultgamemode = config.getBoolean("defaultgamemode");
        this.deop = config.getBoolean("deop");
        this.difficulty = config.getBoolean("difficulty");

        this.overrideType = config.getString("override-type");

        this.vanillaCommandsOverride = config.getStringList("vanilla-commands-override");
        this.advancementOverride = config.getStringList("advancement-override");
        this.attributeOverride = config.getStringList("attribute-override");
        this.banOverride = config.getStringList("ban-override");

        this.getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        getLogger().info(getName() + " has stopped");
    }

    @Override
    public Set<PluginSlashCommand> getSlashCommands() {
        // DiscordSRV calls this to learn which commands to register. A command is built only when
        // vanillaCommands and its own flag are both true, and each one is added as its own
        // one-element set.
        Set<PluginSlashCommand> Commands = new HashSet<>();
        if (vanillaCommands) {
            if (advancement) {
                Commands.addAll(new HashSet<>(Arrays.asList(
                        new PluginSlashCommand(
                                this,
                                new CommandData("advancement", "Manage advancements")
                                        .addOptions(
                                                new OptionData(OptionType.STRING, "action", "The action to perform", true)
                                                        .addChoices(
                                                                new Command.Choice("grant", "grant"),
                                                                new Command.Choice("revoke", "revoke")
                                                        ),
                                                new OptionData(OptionType.STRING, "target", "The target player to grant/revoke the advancement to/from", true),
                                                new OptionData(OptionType.STRING, "type", "The action to perform", true)
                                                        .addChoices(
                                                                new Command.Choice("everything", "everything"),
                                                                new Command.Choice("from", "from"),
                                                                new Command.Choice("only", "only"),
                                                                new Command.Choice("through", "through"),
                                                                new Command.Choice("until", "until")
                                                        ),
                                                new OptionData(OptionType.STRING, "advancement", "The advancement to grant/revoke")
                                        )
                                        .setDefaultEnabled(false)
                        )
                )));
            }

            if (attribute) {
                Commands.addAll(new HashSet<>(Arrays.asList(
                        new PluginSlashCommand(
                                this,
                                new CommandData("attribute", "Used to change or read attributes.")
                                        .addOptions(
                                                new OptionData(OptionType.STRING, "target", "The target player", true),
                                                new OptionData(OptionType.STRING, "attribute", "The attribute to change or read", true),
                                                new OptionData(OptionType.STRING, "operation", "The operation to perform", true)
                                                        .addChoices(
                                                                new Command.Choice("base", "base"),
                                                                new Command.Choice("get", "get"),
                                                                new Command.Choice("modifier", "modifier")
                                                        ),
                                                new OptionData(OptionType.STRING, "command", "The Command to perform", true)
                                        )
                                        .setDefaultEnabled(false)
                        )
                )));
            }

            if (ban) {
                Commands.addAll(new HashSet<>(Arrays.asList(
                        new PluginSlashCommand(
                                this,
                                new CommandData("ban", "Ban the selected user.")
                                        .addOptions(
                                                new OptionData(OptionType.STRING, "target", "The target Player", true),
                                                new OptionData(OptionType.STRING, "reason", "The Reason for the ban")
                                        )
                                        .setDefaultEnabled(false)
                        )
                )));
            }

        }

        return Commands;
    }

    /**
     * deferReply with deferEphemeral acknowledges the interaction before this method runs, so
     * every answer is sent through getHook as an ephemeral follow-up.
     */
    @SlashCommand(path = "advancement", deferReply = true, deferEphemeral = true)
    public void advancement(SlashCommandEvent ctx) {
        // action, target and type are marked required in the command definition; requireNonNull
        // turns a missing one into an exception instead of a null.
        String action = Objects.requireNonNull(ctx.getOption("action")).getAsString();
        String target = Objects.requireNonNull(ctx.getOption("target")).getAsString();
        String type = Objects.requireNonNull(ctx.getOption("type")).getAsString();
        // The empty literal marks an absent advancement option; the check below tests for that
        // marker.
        String advancement = "";
        if (ctx.getOption("advancement") != null) {
            advancement = Objects.requireNonNull(ctx.getOption("advancement")).getAsString();
        }

        // Only type everything works without an advancement. Type only with no advancement is
        // rejected, and so is type everything with one, both before the role check.
        if ((!type.equals("everything") && advancement == "") || (type.equals("everything") && advancement != "")) {
            ctx.getHook().sendMessage("You must specify an advancement for the selected type.").setEphemeral(true).queue();
            return;
        }

        // The role check combines the vanilla-commands group overrides with the advancement
        // overrides.
        if (!hasRequiredRole(ctx.getMember(), vanillaCommandsOverride, advancementOverride)) {
            ctx.getHook().sendMessage("You do not have permission to use this command.").setEphemeral(true).queue();
            return;
        }

        // The target must be online because advancement progress is read from the online Player.
        if (Bukkit.getPlayer(target) == null) {
            ctx.getHook().sendMessage("The specified player is not online.").setEphemeral(true).queue();
            return;
        }

        // NamespacedKey.fromString returns null for a malformed key, so a bad string and an
        // unknown advancement both end in the same message.
        NamespacedKey key = type.equals("everything") ? null : NamespacedKey.fromString(advancement);
        if (!type.equals("everything") && (key == null || Bukkit.getAdvancement(key) == null)) {
            ctx.getHook().sendMessage("The specified advancement does not exist.").setEphemeral(true).queue();
            return;
        }

        if (action.equals("revoke")) {
            if (!type.equals("everything")) {
                // Progress changes run on the main server thread through runTask. The reply below
                // is sent right away and does not wait for the task.
                Bukkit.getScheduler().runTask(this, () -> {
                    for (Advancement next : advancementsFor(Bukkit.getAdvancement(key), type)) {
                        AdvancementProgress progress = Bukkit.getPlayer(target).getAdvancementProgress(next);
                        // Revoking every awarded criterion leaves the advancement fully undone for
                        // that player.
                        for (String Criteria : progress.getAwardedCriteria()) {
                            progress.revokeCriteria(Criteria);
                        }
                    }
                });
                ctx.getHook().sendMessageFormat("advancement %1$s revoked for %2$s", advancement, target).setEphemeral(true).queue();
            } else {
                Bukkit.getScheduler().runTask(this, () -> {
                    // Type everything walks every advancement registered on the server instead of
                    // using advancementsFor.
                    Iterator<Advancement> iterator = Bukkit.getServer().advancementIterator();
                    while (iterator.hasNext()) {
                        Advancement next = iterator.next();
                        AdvancementProgress progress = Bukkit.getPlayer(target).getAdvancementProgress(next);
                        for (String Criteria : progress.getAwardedCriteria()) {
                            progress.revokeCriteria(Criteria);
                        }
                    }
                });
                ctx.getHook().sendMessageFormat("All advancements revoked for %1$s", target).setEphemeral(true).queue();
            }
        } else {
            if (!type.equals("everything")) {
                Bukkit.getScheduler().runTask(this, () -> {
                    for (Advancement next : advancementsFor(Bukkit.getAdvancement(key), type)) {
                        AdvancementProgress progress = Bukkit.getPlayer(target).getAdvancementProgress(next);
                        // Awarding every remaining criterion completes the advancement.
                        for (String Criteria : progress.getRemainingCriteria()) {
                            progress.awardCriteria(Criteria);
                        }
                    }
                });
                ctx.getHook().sendMessageFormat("advancement %1$s granted to %2$s", advancement, target).setEphemeral(true).queue();
            } else {
                Bukkit.getScheduler().runTask(this, () -> {
                    Iterator<Advancement> iterator = Bukkit.getServer().advancementIterator();
                    while (iterator.hasNext()) {
                        Advancement next = iterator.next();
                        AdvancementProgress progress = Bukkit.getPlayer(target).getAdvancementProgress(next);
                        for (String Criteria : progress.getRemainingCriteria()) {
                            progress.awardCriteria(Criteria);
                        }
                    }
                });
                ctx.getHook().sendMessageFormat("All advancements granted to %1$s", target).setEphemeral(true).queue();
            }
        }
    }

    @SlashCommand(path = "attribute", deferReply = true, deferEphemeral = true)
    public void attribute(SlashCommandEvent ctx) {
        String target = Objects.requireNonNull(ctx.getOption("target")).getAsString();
        String attribute = Objects.requireNonNull(ctx.getOption("attribute")).getAsString();
        String operation = Objects.requireNonNull(ctx.getOption("operation")).getAsString();
        // The four options go unchanged into a console command. For example, target Steve,
        // attribute generic.max_health, operation base and command "set 40" give "attribute Steve
        // generic.max_health base set 40".
        String command = Objects.requireNonNull(ctx.getOption("command")).getAsString();

        if (!hasRequiredRole(ctx.getMember(), vanillaCommandsOverride, attributeOverride)) {
            ctx.getHook().sendMessage("You do not have permission to use this command.").setEphemeral(true).queue();
            return;
        }

        if (Bukkit.getPlayer(target) == null) {
            ctx.getHook().sendMessage("The specified player is not online.").setEphemeral(true).queue();
            return;
        }

        // The command is dispatched as the console sender on the main thread. The reply is sent
        // without waiting for or checking the command's result.
        Bukkit.getScheduler().runTask(this, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), String.format("attribute %1$s %2$s %3$s %4$s", target, attribute, operation, command)));
        ctx.getHook().sendMessageFormat("Attribute given to %1$s", target).setEphemeral(true).queue();

    }

    @SlashCommand(path = "ban", deferReply = true, deferEphemeral = true)
    public void ban(SlashCommandEvent ctx) {
        // The target is not checked against online players; getOfflinePlayer resolves the name
        // either way, so players who are not on the server can be banned.
        String target = Objects.requireNonNull(ctx.getOption("target")).getAsString();
        String reason;

        // reason stays null when the option is absent, and ban receives it as no reason.
        if (ctx.getOption("reason") != null) {
            reason = Objects.requireNonNull(ctx.getOption("reason")).getAsString();
        } else {
            reason = null;
        }

        // Unlike advancement and attribute, ban runs the role check before any other lookup. The
        // cast on the null expiry below selects the Date overload of ban.
        if (!hasRequiredRole(ctx.getMember(), vanillaCommandsOverride, banOverride)) {
            ctx.getHook().sendMessage("You do not have permission to use this command.").setEphemeral(true).queue();
            return;
        }

        // a null expiry date makes the ban permanent
        Bukkit.getScheduler().runTask(this, () -> Bukkit.getOfflinePlayer(target).ban(reason, (Date) null, ""));

        ctx.getHook().sendMessageFormat("Banned %1$s", target).setEphemeral(true).queue();
    }

    /**
     * Expands one advancement into the list a type covers. The first loop adds descendants for
     * from and through, and the second adds ancestors for until and through. Any other type
     * returns just the advancement. For example, with R→A→B and B→C, B with through gives [B, C,
     * A, R] and with until gives [B, A, R].
     */
    private List<Advancement> advancementsFor(Advancement advancement, String type) {
        List<Advancement> advancements = new ArrayList<>(List.of(advancement));
        // The type test sits in the loop condition, so other types exit at once. The list grows
        // while i walks it, which makes this breadth-first and reaches every descendant, not only
        // direct children.
        for (int i = 0; type.matches("from|through") && i < advancements.size(); i++) {
            advancements.addAll(advancements.get(i).getChildren());
        }
        // Follows getParent until it returns null at the root.
        for (Advancement parent = advancement.getParent(); type.matches("until|through") && parent != null; parent = parent.getParent()) {
            advancements.add(parent);
        }
        return advancements;
    }

    /**
     * Builds the allowed list from a copy of adminRoles plus the two override lists, then checks
     * the member's roles against it.
     */
    private boolean hasRequiredRole(Member member, List<String> overrideSectionRoles, List<String> overrideRoles) {
        // work on a copy so the overrides don't change the configured admin roles
        List<String> allowedRoles = new ArrayList<>(this.adminRoles);
        // replace: a non-empty command list wins over a non-empty section list, which wins over
        // adminRoles; adminRoles [Mod], section [], command [Banner] leaves [Banner]. add: the
        // lists are joined, giving [Mod, Banner]. Any other value logs a severe message and keeps
        // adminRoles alone.
        switch (overrideType) {
            case "replace":
                if (!overrideSectionRoles.isEmpty()) {
                    allowedRoles.clear();
                    allowedRoles.addAll(overrideSectionRoles);
                }
                if (!overrideRoles.isEmpty()) {
                    allowedRoles.clear();
                    allowedRoles.addAll(overrideRoles);
                }
                break;
            case "add":
                allowedRoles.addAll(overrideSectionRoles);
                allowedRoles.addAll(overrideRoles);
                break;
            default:
                getLogger().severe("Override-type not defined in config.yml");
                break;
        }
        List<Role> roles = member.getRoles();
        // A role matches when its numeric ID as a decimal string, or its exact name, is in the
        // list, so the config may use either form.
        return roles.stream().anyMatch(role -> allowedRoles.contains(String.valueOf(role.getIdLong())) || allowedRoles.contains(role.getName()));
    }

    /**
     * JavaPlugin.getPlugin returns the instance the server created for this class; the static
     * helpers below and ConfigHandler reach the plugin through it.
     */
    public static DiscordsrvSlashCommands getPlugin() {
        return getPlugin(DiscordsrvSlashCommands.class);
    }

    /**
     * getConfig returns the plugin's in-memory copy of config.yml, loaded on its first call and
     * reused afterwards.
     */
    public static FileConfiguration config() {
        return getPlugin().getConfig();
    }

    /**
     * info and warning write through the plugin's own logger.
     */
    public static void info(String info) {
        getPlugin().getLogger().info(info);
    }

    public static void warning(String warning) {
        getPlugin().getLogger().warning(warning);
    }
}
