// Stands in for the server API's command sender, such as the console.
package org.bukkit.command;

public interface CommandSender {
}
