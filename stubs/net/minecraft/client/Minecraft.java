// Stand-in for the Minecraft client (the game is not available here): it holds what the mod reads, and
// hands the host's input, ticks and frames to the mappings and the open screen. The launcher and the
// tests drive it through the host-side methods below.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.WorldData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    /** The window's size in GUI pixels. */
    public final int width = 427;
    public final int height = 240;
    public final Font font = new Font();
    /** The mappings registered through RegisterKeyMappingsEvent; only these receive key presses. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** The player and the level: null until the client plays a world or a server. */
    public Object f_91074_;
    public Object f_91073_;
    private ServerData currentServer;
    private IntegratedServer singleplayerServer;
    private Screen screen;
    private GuiGraphics lastFrame;
    private int mouseX, mouseY;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public ServerData m_91089_() {
        return currentServer;
    }

    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    /** Opens the screen, or with null closes the open one. */
    public void m_91152_(Screen screen) {
        // Unlike the game, null always closes, even outside a world, and the old screen is not
        // told.
        this.screen = screen;
        if (screen != null) screen.m_6575_(this, width, height);
    }

    // ---------- host side ----------

    public Screen screen() {
        return screen;
    }

    /** The strings of the last frame drawn, or null when no screen was open. */
    public List<String> lastFrame() {
        return lastFrame == null ? null : lastFrame.strings;
    }

    public void playWorld(String name) {
        play(null, new IntegratedServer(new WorldData(name)));
    }

    public void playServer(String hostAndPort) {
        play(new ServerData(hostAndPort), null);
    }

    private void play(ServerData server, IntegratedServer integrated) {
        currentServer = server;
        singleplayerServer = integrated;
        f_91074_ = new Object();
        f_91073_ = new Object();
        m_91152_(null);
        // Presses made on the way in are not kept, as the game's loading screens drop them.
        keyMappings.forEach(KeyMapping::release);
    }

    /** A key press goes to the open screen, or with none open to the mappings of that key. */
    public void pressKey(int keyCode) {
        if (screen != null) screen.m_7933_(keyCode, 0, 0);
        else keyMappings.stream().filter(mapping -> mapping.keyCode == keyCode).forEach(KeyMapping::press);
    }

    public void type(String text) {
        // Each character comes as its key press (the key code of an unshifted key is its upper-case
        // character), then, if a screen is still open, as the typed character.
        for (char c : text.toCharArray()) {
            if (screen != null) screen.m_7933_(Character.toUpperCase(c), 0, 0);
            if (screen != null) screen.m_5534_(c, 0);
        }
    }

    public void click(int x, int y) {
        press(x, y);
        release(x, y);
    }

    public void drag(int x, int y, int toX, int toY) {
        press(x, y);
        moveMouse(toX, toY);
        if (screen != null) screen.m_7979_(toX, toY, 0, toX - x, toY - y);
        release(toX, toY);
    }

    public void scroll(int x, int y, double delta) {
        moveMouse(x, y);
        if (screen != null) screen.m_6050_(x, y, delta);
    }

    private void press(int x, int y) {
        moveMouse(x, y);
        if (screen != null) screen.m_6375_(x, y, 0);
    }

    private void release(int x, int y) {
        if (screen != null) screen.m_6348_(x, y, 0);
    }

    private void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** One client tick (START, then END, on the Forge bus), then one frame of the open screen. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        lastFrame = null;
        if (screen != null) {
            lastFrame = new GuiGraphics();
            screen.m_88315_(lastFrame, mouseX, mouseY, 0);
        }
    }
}
