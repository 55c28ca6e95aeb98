// Stand-in launcher for the game (Minecraft with Forge is not available here). It loads the mod class
// named by its argument, then reads one input a line from standard input until it ends; after each
// line the client runs one tick and draws one frame of the open screen.
//   world NAME | server HOST:PORT | key CODE | type TEXT | click X Y | drag X Y X2 Y2
//   scroll X Y DELTA | wait N | show
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Main {
    public static void main(String[] args) throws Exception {
        Minecraft mc = FMLJavaModLoadingContext.load(Class.forName(args[0]));
        System.out.println("window " + mc.width + "x" + mc.height + " (GUI pixels)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String trimmed = line.trim();
            String[] words = trimmed.split("\\s+");
            String rest = trimmed.substring(words[0].length()).trim();
            int ticks = 1;
            try {
                switch (words[0]) {
                    case "world" -> mc.playWorld(rest);
                    case "server" -> mc.playServer(rest);
                    case "key" -> mc.pressKey(Integer.parseInt(words[1]));
                    case "type" -> mc.type(rest);
                    case "click" -> mc.click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    case "drag" -> mc.drag(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                            Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                    case "scroll" -> mc.scroll(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Double.parseDouble(words[3]));
                    case "wait" -> ticks += Integer.parseInt(words[1]);
                    case "show" -> show(mc.lastFrame());
                    case "" -> { }
                    default -> System.out.println("unknown input: " + line);
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println("bad input: " + line);
            }
            for (int i = 0; i < ticks; i++) mc.runTick();
        }
    }

    private static void show(List<String> frame) {
        if (frame == null) {
            System.out.println("no screen open");
            return;
        }
        System.out.println("frame (x y text):");
        frame.forEach(s -> System.out.println("  " + s));
    }
}
