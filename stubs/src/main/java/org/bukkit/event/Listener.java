// Stands in for the server API's event listener marker.
package org.bukkit.event;

public interface Listener {
}
