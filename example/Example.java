// The example: starts the stand-in server, loads the plug-in from plugin.yml, joins a player, ticks once and prints what
// the player holds in hotbar slot 8.
import java.io.File;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class Example {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.loadPlugin(new File("target/example-server/plugins/Kingdoms"));
        Player player = server.join("Steve");
        server.tick();
        System.out.println("Hotbar slot 8: " + LegacyComponentSerializer.legacyAmpersand()
            .serialize(player.getInventory().getItem(8).getItemMeta().displayName()));
    }
}
