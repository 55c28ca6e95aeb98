package com.lorvavo.tasklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the mod through the stand-in client as the launcher does, on its 427x240 window: the list runs
 * from y 60 to 85, task i is drawn at y 60 + 11 * i with its ^, v and X at x 283, 295 and 307.
 */
class TaskListModTest {
    /**
     * GLFW's code for the period key: the mapping must be bound to it, and the mod only ever sees
     * presses of it.
     */
    private static final int KEY_PERIOD = 46;
    /**
     * Relative to the working directory and inside the tasklist root that startGame deletes, so
     * files from one test never reach the next.
     */
    private static final Path IMPORTS = Paths.get("tasklist", "imports");
    private static final Path EXPORTS = Paths.get("tasklist", "exports");

    private Minecraft mc;

    @BeforeEach
    void startGame() throws Exception {
        Path root = Paths.get("tasklist");
        if (Files.exists(root)) {
            try (Stream<Path> paths = Files.walk(root)) {
                // Reverse order puts children before their directory, since Files.delete throws on
                // a directory that is not empty.
                for (Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(path);
            }
        }
        // A fresh client each test, with the mod's mappings registered during load.
        mc = FMLJavaModLoadingContext.load(TaskListMod.class);
    }

    // ---------- one test a job ----------

    @Test
    void keyMappingIsRegisteredOnPeriodInItsCategory() throws IOException {
        assertEquals(1, mc.keyMappings.size());
        KeyMapping mapping = mc.keyMappings.get(0);
        assertSame(KeyBindings.OPEN_TASK_LIST, mapping);
        assertEquals(KEY_PERIOD, mapping.keyCode);
        assertEquals(KeyBindings.KEY_CATEGORY, mapping.category);
        try (InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/assets/tasklist/lang/en_us.json"))) {
            JsonObject lang = JsonParser.parseReader(reader).getAsJsonObject();
            // Both the mapping's name and its category must have entries in the English lang file.
            assertTrue(lang.has(mapping.name) && lang.has(mapping.category));
        }
    }

    @Test
    void periodOpensTheListOnlyInAWorld() {
        // With no world joined the press is counted but opens nothing.
        key(KEY_PERIOD);
        assertNull(mc.screen());
        // Joining drops the press still pending from before, so the tick after it must open no
        // screen either.
        mc.playWorld("Test");
        mc.runTick();
        assertNull(mc.screen());
        key(KEY_PERIOD);
        assertInstanceOf(TaskListScreen.class, mc.screen());
    }

    @Test
    void addTaskSkipsEmptyInput() throws IOException {
        openInWorld("Test");
        // Blank input is neither added nor saved, and no world file is created.
        add("   ");
        assertEquals(List.of(), shownTasks());
        assertFalse(Files.exists(worldFile("Test")));
        add("Buy 1.5 l milk");
        assertEquals(List.of("Buy 1.5 l milk"), shownTasks());
        assertEquals(List.of("Buy 1.5 l milk"), savedTexts(worldFile("Test")));
        // The focused input box draws its value followed by "_", so this checks that the box was
        // emptied.
        assertFalse(mc.lastFrame().stream().anyMatch(s -> s.endsWith(" Buy 1.5 l milk_")), "input is cleared");
    }

    @Test
    void moveDownUpAndDelete() throws IOException {
        writeTasks(worldFile("Test"), "a", "b", "c");
        openInWorld("Test");
        // The v of row 0 (y 60 to 70) moves "a" down.
        click(295, 65);
        assertEquals(List.of("b", "a", "c"), savedTexts(worldFile("Test")));
        // Row 1 now holds "a", and its ^ moves it back up.
        click(283, 76);
        assertEquals(List.of("a", "b", "c"), savedTexts(worldFile("Test")));
        // The X of row 1 deletes "b".
        click(307, 76);
        assertEquals(List.of("a", "c"), savedTexts(worldFile("Test")));
        assertEquals(List.of("a", "c"), shownTasks());
    }

    @Test
    void sortToggleSwitchesBetweenTimeAndAlphabetical() throws IOException {
        writeTasks(worldFile("Test"), "Banana", "apple", "cherry");
        openInWorld("Test");
        // Toggles sorting; alphabetical order ignores case and is written back to the file.
        click(213, 45);
        assertTrue(mc.lastFrame().stream().anyMatch(s -> s.endsWith(" Sort: Alphabetical")));
        assertEquals(List.of("apple", "Banana", "cherry"), savedTexts(worldFile("Test")));
        // Toggling back restores time order from the timestamps 1, 2, 3.
        click(213, 45);
        assertEquals(List.of("Banana", "apple", "cherry"), savedTexts(worldFile("Test")));
    }

    @Test
    void clearNeedsTheSecondClick() throws IOException {
        writeTasks(worldFile("Test"), "a", "b");
        openInWorld("Test");
        // The first click only arms the confirmation and changes the label; nothing is deleted
        // yet.
        click(213, 150);
        assertTrue(mc.lastFrame().stream().anyMatch(s -> s.endsWith(" Press again to clear list")));
        assertEquals(List.of("a", "b"), savedTexts(worldFile("Test")));
        click(213, 150);
        assertEquals(List.of(), savedTexts(worldFile("Test")));
        assertEquals(List.of(), shownTasks());
    }

    @Test
    void exportWritesAJsonLineATask() throws IOException {
        writeTasks(worldFile("Test"), "a", "b");
        openInWorld("Test");
        click(213, 175);
        List<Path> exports = list(EXPORTS);
        assertEquals(1, exports.size());
        // The name carries the export's date and time as yyyy-MM-dd_HH-mm-ss.
        assertTrue(exports.get(0).getFileName().toString().matches("tasklist_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.ndjson"));
        List<String> lines = Files.readAllLines(exports.get(0));
        assertEquals(2, lines.size());
        JsonObject second = JsonParser.parseString(lines.get(1)).getAsJsonObject();
        assertEquals("b", second.get("text").getAsString());
        // The export keeps each task's stored timestamp (2 for the second task written by
        // writeTasks).
        assertEquals(2, second.get("timestamp").getAsLong());
    }

    @Test
    void importReadsFilesPutIntoTheImportsFolder() throws IOException {
        openInWorld("Test");
        click(213, 200);
        // Files.write does not create parent folders, so the import click must already have
        // created the imports folder.
        Files.write(IMPORTS.resolve("list.txt"), List.of("Water plants"));
        // The file appears only after the click, so the mod must keep watching the folder; 20
        // ticks gives it time to pick the file up.
        runTicks(20);
        assertEquals(List.of("Water plants"), shownTasks());
        assertEquals(List.of("Water plants"), savedTexts(worldFile("Test")));
        assertFalse(Files.exists(IMPORTS.resolve("list.txt")));
    }

    @Test
    void tasksAreKeptPerServerAndPerWorld() throws IOException {
        // Characters such as the space and "!" become "_" in the folder name, giving My_World_.
        openInWorld("My World!");
        add("world task");
        // With the screen open the key goes to the screen, which closes.
        key(KEY_PERIOD);
        // A server gets its own list: the ":" of host:port becomes "_", and the dot is kept.
        mc.playServer("play.example:25565");
        key(KEY_PERIOD);
        assertEquals(List.of(), shownTasks());
        add("server task");
        openInWorld("My World!");
        assertEquals(List.of("world task"), shownTasks());
        assertEquals(List.of("world task"), savedTexts(worldFile("My_World_")));
        assertEquals(List.of("server task"), savedTexts(Paths.get("tasklist", "servers", "play.example_25565", "tasklist.ndjson")));
    }

    @Test
    void scrollByWheelAndByDraggingTheBar() throws IOException {
        writeTasks(worldFile("Test"), "t0", "t1", "t2", "t3", "t4", "t5");
        openInWorld("Test");
        assertEquals("t0", shownTasks().get(0));
        // A wheel step of -1 over the list moves the list down one row.
        mc.scroll(150, 70, -1);
        mc.runTick();
        assertEquals("t1", shownTasks().get(0));
        // Dragging the bar at x 325 far below the list clamps it at the last page: 6 tasks with 3
        // rows shown allow an offset of at most 3.
        mc.drag(325, 70, 325, 200);
        mc.runTick();
        assertEquals(List.of("t3", "t4", "t5"), shownTasks());
    }

    @Test
    void closeByTheXAndByPeriod() {
        openInWorld("Test");
        // The close X sits at the top left of the screen.
        click(15, 15);
        assertNull(mc.screen());
        key(KEY_PERIOD);
        assertInstanceOf(TaskListScreen.class, mc.screen());
        key(KEY_PERIOD);
        assertNull(mc.screen());
    }

    // ---------- the rules that the jobs rest on ----------

    @Test
    void importFormats() throws IOException {
        writeTasks(worldFile("Test"), "existing");
        Files.createDirectories(IMPORTS);
        // A leading BOM is stripped and "text | number" sets the timestamp (7 here). JSON lines
        // need a text and a numeric timestamp. Blank lines and texts already in the list are
        // skipped, and "a | b" is kept whole because "b" is not a number.
        Files.write(IMPORTS.resolve("tasks.ndjson"), List.of(
                "\uFEFFpipe task | 7",
                "{\"text\":\"json task\",\"timestamp\":5}",
                "{\"timestamp\":6}",
                "{\"text\":\"late\",\"timestamp\":\"soon\"}",
                "{\"text\":null}",
                "",
                "   ",
                "a | b",
                "existing",
                "{\"text\":\"existing\"}"));
        Files.write(IMPORTS.resolve("notes.md"), List.of("not a task list"));
        openInWorld("Test");
        // The list is ordered by timestamp: existing 1, json task 5, pipe task 7, then "a | b".
        assertEquals(List.of("existing", "json task", "pipe task", "a | b"), savedTexts(worldFile("Test")));
        assertEquals(7, JsonParser.parseString(Files.readAllLines(worldFile("Test")).get(2)).getAsJsonObject().get("timestamp").getAsLong());
        assertFalse(Files.exists(IMPORTS.resolve("tasks.ndjson")));
        // Only some file types are read; the .md file is neither imported nor deleted.
        assertTrue(Files.exists(IMPORTS.resolve("notes.md")));
    }

    @Test
    void clearConfirmationIsDisarmedByAddingAndDeleting() throws IOException {
        writeTasks(worldFile("Test"), "a", "b");
        openInWorld("Test");
        click(213, 150);
        // Adding a task disarms the pending clear, so the label goes back to Clear List.
        add("c");
        assertTrue(mc.lastFrame().stream().anyMatch(s -> s.endsWith(" Clear List")));
        click(213, 150);
        // Deleting row 0 ("a") also disarms the clear armed just before it, so the next click only
        // arms it again.
        click(307, 65);
        click(213, 150);
        assertEquals(List.of("b", "c"), savedTexts(worldFile("Test")));
    }

    @Test
    void emptyExportWritesNothingAndANewExportReplacesTheOld() throws IOException {
        openInWorld("Test");
        // Files.write needs the exports folder to exist already, so opening the screen must have
        // created it.
        Files.write(EXPORTS.resolve("old.ndjson"), List.of("{\"text\":\"old\",\"timestamp\":1}"));
        // Exporting an empty list leaves the folder as it was, old file included.
        click(213, 175);
        assertEquals(List.of(EXPORTS.resolve("old.ndjson")), list(EXPORTS));
        add("new");
        // A real export removes the old file, leaving a single tasklist_ file.
        click(213, 175);
        List<Path> exports = list(EXPORTS);
        assertEquals(1, exports.size());
        assertTrue(exports.get(0).getFileName().toString().startsWith("tasklist_"));
    }

    @Test
    void movingAtTheEndsOfTheListDoesNothing() throws IOException {
        writeTasks(worldFile("Test"), "a", "b");
        openInWorld("Test");
        // ^ on the first row and v on the last row (row 1 at y 76) leave the order unchanged.
        click(283, 65);
        click(295, 76);
        assertEquals(List.of("a", "b"), shownTasks());
    }

    @Test
    void loadingSkipsBadLinesAndMigratesTheLegacyTextFile() throws IOException {
        Files.createDirectories(worldFile("A").getParent());
        // Unparseable lines and lines with a non-numeric timestamp are dropped, and the rest are
        // sorted by timestamp: first (1), later (2).
        Files.write(worldFile("A"), List.of("{\"text\":\"later\",\"timestamp\":2}", "not json", "{\"text\":\"bad\",\"timestamp\":\"x\"}", "{\"text\":\"first\",\"timestamp\":1}"));
        openInWorld("A");
        assertEquals(List.of("first", "later"), shownTasks());

        Path legacy = worldFile("B").resolveSibling("tasklist.txt");
        Files.createDirectories(legacy.getParent());
        // The legacy tasklist.txt next to the world file uses the "text | number" form and is
        // carried over into tasklist.ndjson.
        Files.write(legacy, List.of("old task | 3", "plain old task"));
        openInWorld("B");
        assertEquals(List.of("old task", "plain old task"), savedTexts(worldFile("B")));
    }

    // ---------- helpers ----------

    private void key(int keyCode) {
        // The tick lets the mod read the press, then draws a frame.
        mc.pressKey(keyCode);
        mc.runTick();
    }

    private void click(int x, int y) {
        mc.click(x, y);
        mc.runTick();
    }

    private void runTicks(int ticks) {
        for (int i = 0; i < ticks; i++) mc.runTick();
    }

    private void openInWorld(String name) {
        // Joining closes any open screen, so the period press always opens the list.
        mc.playWorld(name);
        key(KEY_PERIOD);
    }

    /** Clicks the input box, types the text and clicks Add Task. */
    private void add(String text) {
        // The input box is at (150, 100) and Add Task at (213, 125); the first click gives the box
        // the focus that typing needs.
        click(150, 100);
        mc.type(text);
        click(213, 125);
    }

    /** The task lines drawn in the last frame, in the text column at x 123. */
    private List<String> shownTasks() {
        // Frame strings are "x y text". Searching for a space from index 4 skips the x and finds
        // the one after y: in "123 60 a" it finds index 6, leaving "a".
        return mc.lastFrame().stream().filter(s -> s.startsWith("123 ")).map(s -> s.substring(s.indexOf(' ', 4) + 1))
                .collect(Collectors.toList());
    }

    private static Path worldFile(String folder) {
        return Paths.get("tasklist", "worlds", folder, "tasklist.ndjson");
    }

    /** Writes the tasks with the timestamps 1, 2, 3, ... */
    private static void writeTasks(Path file, String... texts) throws IOException {
        Files.createDirectories(file.getParent());
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            // Texts are written unescaped, so they must hold no quote or backslash.
            lines.append("{\"text\":\"").append(texts[i]).append("\",\"timestamp\":").append(i + 1).append("}\n");
        }
        Files.writeString(file, lines);
    }

    private static List<String> savedTexts(Path file) throws IOException {
        // Every line must be a JSON object with a text field, or this throws.
        return Files.readAllLines(file).stream().map(line -> JsonParser.parseString(line).getAsJsonObject().get("text").getAsString())
                .collect(Collectors.toList());
    }

    private static List<Path> list(Path dir) throws IOException {
        // Files.list gives no set order, so callers only compare whole lists holding at most one
        // file.
        try (Stream<Path> files = Files.list(dir)) {
            return files.collect(Collectors.toList());
        }
    }
}
