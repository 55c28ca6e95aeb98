// Stand-in for the game's server entry (Minecraft is not available here).
package net.minecraft.client.multiplayer;

public class ServerData {
    /** The server's "host:port". */
    public final String f_105363_;

    public ServerData(String ip) {
        this.f_105363_ = ip;
    }
}
