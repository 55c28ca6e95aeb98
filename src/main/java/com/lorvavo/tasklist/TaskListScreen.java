/*
 * Shows an in-game task list saved as one JSON object per line, in a file chosen per multiplayer
 * server or per local world under a tasklist folder relative to the working directory. The
 * constructor loads that file, falling back to a legacy text file, and every edit rewrites it
 * through saveTasks, mostly via sortTasks. Each frame the list is wrapped, scrolled and drawn by
 * hand, and the hit boxes of visible rows are stored in taskEntries for the click handler. While
 * open, the screen polls an imports folder, merges each file dropped there and then deletes it.
 */
package com.lorvavo.tasklist;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class TaskListScreen extends Screen {

    /**
     * One shared Gson instance serializes and parses every task line, for saving, exporting,
     * loading and importing alike.
     */
    private static final Gson GSON = new Gson();

    /**
     * Static, so the list outlives any one screen instance. The constructor's loadTasks clears and
     * refills it, so each new screen reloads from the file for the current server or world. Order
     * in this list is both the displayed order and the saved order.
     */
    private static List<Task> tasks = new ArrayList<>();

    private EditBox taskInput;
    private Button clearButton;
    private Button exportButton;
    private Button importButton;
    private Button sortButton;
    private Button addButton;
    /**
     * Arms the two-press clear. The first Clear press sets it, and the second press resets it, as
     * do adding and deleting a task.
     */
    private boolean clearConfirmation = false;

    // Scrollable task list
    private int listStartY;
    private int listHeight;
    /**
     * Rebuilt by each draw pass with one entry per task row that was visible. Clicks are tested
     * against these entries, so a row scrolled out of view cannot be clicked.
     */
    private final List<TaskEntry> taskEntries = new ArrayList<>();
    /**
     * Pixels the list content is shifted up. The draw pass, the wheel handler and the drag handler
     * each keep it between 0 and maxScroll.
     */
    private int scrollOffset = 0;
    /**
     * Content height minus listHeight, recomputed every frame. It is 0 when everything fits, which
     * hides the scroll bar and disables dragging.
     */
    private int maxScroll = 0;

    // Close button
    private int closeButtonX, closeButtonY;
    /**
     * Side length in pixels of the square close box drawn at closeButtonX, closeButtonY and
     * hit-tested on left click.
     */
    private int closeButtonSize = 12;

    // For tracking when to check for new files
    private int tickCounter = 0;

    // Scroll bar dragging
    private boolean draggingScrollBar = false;
    /**
     * Scroll-bar geometry from the last frame that drew the bar; the press handler hit-tests
     * against these values.
     */
    private int scrollBarX;
    private int scrollBarY;
    private int scrollBarHeight;

    // Sort mode
    private enum SortMode {
        TIME_CREATED("Time Created"),
        ALPHABETICAL("Alphabetical");

        private final String displayName;

        SortMode(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Cycles through the constants in declaration order and wraps: ALPHABETICAL has ordinal 1,
         * so (1 + 1) % 2 = 0 gives TIME_CREATED.
         */
        public SortMode next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * Not static, so each new screen starts in TIME_CREATED order whatever mode the last one used.
     */
    private SortMode sortMode = SortMode.TIME_CREATED;

    private static String currentWorldId = null;

    // Internal task storage
    private static class Task {
        /**
         * A task is its text plus a creation time in epoch milliseconds. The timestamp drives
         * TIME_CREATED sorting and is written to every saved and exported line.
         */
        String text;
        long timestamp;

        Task(String text) {
            this.text = text;
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * Used when loading or importing, so a stored timestamp is kept instead of being replaced
         * by the current time.
         */
        Task(String text, long timestamp) {
            this.text = text;
            this.timestamp = timestamp;
        }
    }

    /**
     * Loading happens as soon as the screen is built, so tasks is filled before the first layout
     * or draw.
     */
    public TaskListScreen() {
        super(Component.m_237113_("Task List"));
        loadTasks(); // supports ndjson & legacy txt migration
    }

    /**
     * Lays out all controls around centerX, half of f_96543_, with each action button 200 wide, 20
     * tall and 25 pixels below the previous one. It then creates the storage folders and runs an
     * immediate imports scan, so files already waiting are merged before the first frame.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        int startY = 60;
        int buttonWidth = 200;
        int buttonHeight = 20;

        // Close button
        closeButtonX = 10;
        closeButtonY = 10;

        // Sort button at top
        sortButton = Button.m_253074_(Component.m_237113_("Sort: " + sortMode.getDisplayName()), button -> {
            // The label is rebuilt from the new mode after each press. sortTasks also saves, so
            // the file order follows the chosen mode.
            sortMode = sortMode.next();
            sortButton.m_93666_(Component.m_237113_("Sort: " + sortMode.getDisplayName()));
            sortTasks();
        }).m_252987_(centerX - 100, 35, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(sortButton);

        // Scrollable task list
        listStartY = startY;
        // The list starts at y 60 and ends 155 above the bottom, which fits the input and four
        // buttons below it. For f_96544_ of 240, listHeight is 25 and the input sits at 95. The
        // buttons sit at 120, 145, 170 and 195, and the last one ends at 215, 25 above the bottom.
        listHeight = this.f_96544_ - startY - 155; // leave room for controls

        int inputY = listStartY + listHeight + 10;

        // Task input
        taskInput = new EditBox(this.f_96547_, centerX - 100, inputY, 200, 20, Component.m_237113_("Enter task"));
        taskInput.m_94199_(256);
        this.m_142416_(taskInput);

        // Add button
        int addButtonY = inputY + 25;
        addButton = Button.m_253074_(Component.m_237113_("Add Task"), button -> addTask())
                .m_252987_(centerX - 100, addButtonY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(addButton);

        // Clear list button
        int clearButtonY = addButtonY + 25;
        clearButton = Button.m_253074_(Component.m_237113_("Clear List"), button -> clearList())
                .m_252987_(centerX - 100, clearButtonY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(clearButton);

        // Export button
        int exportButtonY = clearButtonY + 25;
        exportButton = Button.m_253074_(Component.m_237113_("Export List (.ndjson)"), button -> exportList())
                .m_252987_(centerX - 100, exportButtonY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(exportButton);

        // Import button
        int importButtonY = exportButtonY + 25;
        importButton = Button.m_253074_(Component.m_237113_("Import List"), button -> importList())
                .m_252987_(centerX - 100, importButtonY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(importButton);

        // Initialize folders & check imports
        setupFolders();
        checkForImports();
    }

    /**
     * Trims the input and ignores it when blank. Otherwise it appends a task stamped with the
     * current time, empties the input, disarms the clear button, re-sorts and saves. Because it
     * re-sorts, any manual order set with the arrow boxes is replaced by the current sort mode
     * whenever a task is added.
     */
    private void addTask() {
        String task = taskInput.m_94155_().trim();
        if (!task.isEmpty()) {
            tasks.add(new Task(task));
            taskInput.m_94144_("");
            resetClearButton();
            sortTasks();
            saveTasks();
        }
    }

    /**
     * Sorts in place by the current mode and then saves, so every caller of this method also
     * persists. List.sort is stable, so tasks with equal timestamps, or texts equal ignoring case,
     * keep their current relative order.
     */
    private void sortTasks() {
        switch (sortMode) {
            case TIME_CREATED:
                tasks.sort((a, b) -> Long.compare(a.timestamp, b.timestamp)); // Oldest first (FIFO)
                break;
            case ALPHABETICAL:
                tasks.sort((a, b) -> a.text.compareToIgnoreCase(b.text));
                break;
        }
        saveTasks();
    }

    /**
     * Works in two steps. The first press only relabels the button in red. The second wipes both
     * the task list and the cached row hit areas, disarms the button and saves an empty file.
     */
    private void clearList() {
        if (!clearConfirmation) {
            clearConfirmation = true;
            clearButton.m_93666_(
                    Component.m_237113_("Press again to clear list")
                            .m_6270_(Style.f_131099_.m_131140_(ChatFormatting.RED))
            );
        } else {
            tasks.clear();
            // Clearing taskEntries as well keeps a click that arrives before the next draw from
            // targeting rows that no longer exist.
            taskEntries.clear();
            resetClearButton();
            saveTasks();
        }
    }

    private void resetClearButton() {
        clearConfirmation = false;
        clearButton.m_93666_(Component.m_237113_("Clear List"));
    }

    // ---------- NDJSON Export / Import ----------

    private void exportList() {
        // Does nothing for an empty list. Otherwise it deletes every .ndjson file directly in the
        // exports folder, writes one fresh file named from the local time in the pattern
        // yyyy-MM-dd_HH-mm-ss, and opens the folder in the system file browser. Each line matches
        // the saved format, so an export can be dropped into the imports folder as it is.
        if (tasks.isEmpty()) return;

        try {
            Path exportsDir = Paths.get("tasklist", "exports");
            Files.createDirectories(exportsDir);

            // Delete old export files
            try (Stream<Path> paths = Files.walk(exportsDir, 1)) {
                // The walk depth of 1 limits it to the folder itself and its direct children. A
                // failed delete is printed, and the remaining deletes still go ahead.
                paths
                        .filter(Files::isRegularFile)
                        .filter(path -> path.toString().endsWith(".ndjson"))
                        .forEach(path -> {
                            try {
                                Files.delete(path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Export with timestamped filename (ndjson)
            String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            Path exportFile = exportsDir.resolve("tasklist_" + timestamp + ".ndjson");

            try (BufferedWriter writer = Files.newBufferedWriter(exportFile)) {
                for (Task task : tasks) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("text", task.text);
                    obj.addProperty("timestamp", task.timestamp);
                    writer.write(GSON.toJson(obj));
                    writer.newLine();
                }
            }

            // Open folder in explorer
            new Thread(() -> {
                // Runs on its own thread so the click handler returns at once. The command is
                // picked from os.name: explorer.exe when it contains "win", open when it contains
                // "mac", and xdg-open otherwise.
                try {
                    File folder = exportsDir.toAbsolutePath().toFile();
                    String os = System.getProperty("os.name").toLowerCase();

                    if (os.contains("win")) {
                        Runtime.getRuntime().exec(new String[]{"explorer.exe", folder.getAbsolutePath()});
                    } else if (os.contains("mac")) {
                        Runtime.getRuntime().exec(new String[]{"open", folder.getAbsolutePath()});
                    } else {
                        Runtime.getRuntime().exec(new String[]{"xdg-open", folder.getAbsolutePath()});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only makes sure the imports folder exists and opens it in the system file browser, chosen
     * the same way as in exportList. Nothing is read here; files placed in the folder are picked
     * up by the periodic checkForImports scan.
     */
    private void importList() {
        try {
            Path importsDir = Paths.get("tasklist", "imports");
            Files.createDirectories(importsDir);

            new Thread(() -> {
                try {
                    File folder = importsDir.toAbsolutePath().toFile();
                    String os = System.getProperty("os.name").toLowerCase();

                    if (os.contains("win")) {
                        Runtime.getRuntime().exec(new String[]{"explorer.exe", folder.getAbsolutePath()});
                    } else if (os.contains("mac")) {
                        Runtime.getRuntime().exec(new String[]{"open", folder.getAbsolutePath()});
                    } else {
                        Runtime.getRuntime().exec(new String[]{"xdg-open", folder.getAbsolutePath()});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the four folders under tasklist. createDirectories does not fail when a folder
     * already exists, so this can run on every layout.
     */
    private void setupFolders() {
        try {
            Files.createDirectories(Paths.get("tasklist", "exports"));
            Files.createDirectories(Paths.get("tasklist", "imports"));
            Files.createDirectories(Paths.get("tasklist", "servers"));
            Files.createDirectories(Paths.get("tasklist", "worlds"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes every regular file directly in the imports folder whose name ends, in any letter
     * case, in .ndjson, .jsonl, .txt or .csv to processImportFile, which deletes each file after
     * merging it. Other files stay in place and are rescanned each time. .csv lines get no column
     * splitting and go through the same line rules as the other types.
     */
    private void checkForImports() {
        try {
            Path importsDir = Paths.get("tasklist", "imports");
            if (Files.exists(importsDir)) {
                try (Stream<Path> paths = Files.walk(importsDir, 1)) {
                    paths
                        .filter(Files::isRegularFile)
                        .filter(path -> {
                            String s = path.toString().toLowerCase();
                            // support .ndjson, .jsonl, .txt, .csv
                            return s.endsWith(".ndjson") || s.endsWith(".jsonl") || s.endsWith(".txt") || s.endsWith(".csv");
                        })
                        .forEach(this::processImportFile);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges one file line by line, trying three readings in order: a JSON object with a text
     * field, then text | timestamp split at the last pipe, then the whole line as text.
     * {"text":"Mine iron","timestamp":1700} keeps 1700, and "Mine iron | 1700" gives the same
     * task. "a|b" fails the number parse and is added whole as "a|b". {"note":1} has no text and,
     * being wrapped in braces, is dropped.
     */
    private void processImportFile(Path file) {
        try {
            // Read all lines first
            List<String> lines = Files.readAllLines(file);

            // For each line, try to parse flexible formats
            for (String rawLine : lines) {
                String raw = rawLine.trim();
                // strip UTF-8 BOM if present
                raw = raw.replace("\uFEFF", "");
                if (raw.isEmpty()) continue;

                // Try JSON object first (handles escaped text inside quotes)
                try {
                    JsonObject obj = GSON.fromJson(raw, JsonObject.class);
                    if (obj != null && obj.has("text")) {
                        String text = obj.get("text").getAsString();
                        // A missing timestamp takes the current time. A non-numeric one throws and
                        // is caught below, which sends the line to the fallbacks.
                        long ts = obj.has("timestamp") ? obj.get("timestamp").getAsLong() : System.currentTimeMillis();
                        // addIfNotExists returns true in every case, so a JSON line with text
                        // never reaches the fallbacks.
                        if (addIfNotExists(text, ts)) continue;
                    }
                } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException | NumberFormatException ignored) {
                    // not a JSON object, or "text" or "timestamp" of the wrong type
                }

                // Fallback formats:

                // 1) pipe-separated: some task text | timestamp
                if (raw.contains("|")) {
                    // lastIndexOf lets the text itself contain pipes: "a | b | 5" gives text "a |
                    // b" and timestamp 5.
                    int i = raw.lastIndexOf('|');
                    String text = raw.substring(0, i).trim();
                    String tsStr = raw.substring(i + 1).trim();
                    if (!text.isEmpty()) {
                        try {
                            long ts = Long.parseLong(tsStr);
                            if (addIfNotExists(text, ts)) continue;
                        } catch (NumberFormatException ignored) {
                            // parsing problem — continue to next fallback
                        }
                    }
                }

                // 2) If it looks like JSON but didn't parse as an object, skip it
                if ((raw.startsWith("{") && raw.endsWith("}")) || raw.isEmpty()) {
                    // at this point, we didn't manage to parse; skip rather than storing garbage
                    continue;
                }

                // 3) Finally treat whole line as the task text
                addIfNotExists(raw, System.currentTimeMillis());
            }

            // Persist changes and remove the import file
            sortTasks();
            saveTasks();
            // Deleting the file is what keeps the twenty-frame rescan from merging it again. The
            // delete runs after the save, and an IOException anywhere above skips it, leaving the
            // file for the next scan.
            Files.delete(file);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the task if an identical text doesn't already exist.
     * Returns true if the task now exists (either added or already existed).
     */
    private boolean addIfNotExists(String text, long timestamp) {
        // Matches the text exactly and case-sensitively. When a match exists, the stored task and
        // its timestamp are kept and the new timestamp is discarded, so re-importing an export
        // adds nothing new.
        for (Task t : tasks) {
            if (t.text.equals(text)) {
                return true; // already exists
            }
        }
        tasks.add(new Task(text, timestamp));
        return true;
    }

    // ---------- saving/loading ----------

    private Path getTaskFilePath() {
        // If mc.m_91089_() is non-null, the file goes in a folder under servers named from its
        // f_105363_ with colons changed to underscores, so "host:25565" becomes "host_25565".
        // Otherwise, if f_91073_ is set, it goes in a folder under worlds named from the world
        // name. Any exception, or neither case, falls back to tasklist/tasklist.ndjson. The method
        // returns null only if even that folder cannot be created.
        try {
            Minecraft mc = Minecraft.m_91087_();

            if (mc.m_91089_() != null) {
                String serverIp = mc.m_91089_().f_105363_.replace(":", "_");
                Path serverDir = Paths.get("tasklist", "servers", serverIp);
                Files.createDirectories(serverDir);
                return serverDir.resolve("tasklist.ndjson");
            } else if (mc.f_91073_ != null) {
                String worldName = "unknown";
                if (mc.m_91092_() != null && mc.m_91092_().m_129910_() != null) {
                    // When m_91092_() or its m_129910_() is null, the folder is named "unknown".
                    worldName = mc.m_91092_().m_129910_().m_5462_();
                }
                // Every character outside letters, digits, underscore and hyphen is replaced, so
                // "My World!" becomes "My_World_".
                worldName = worldName.replaceAll("[^a-zA-Z0-9_-]", "_");
                Path worldDir = Paths.get("tasklist", "worlds", worldName);
                Files.createDirectories(worldDir);
                return worldDir.resolve("tasklist.ndjson");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Path fallbackDir = Paths.get("tasklist");
            Files.createDirectories(fallbackDir);
            return fallbackDir.resolve("tasklist.ndjson");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rewrites the whole file from tasks on every call, one JSON object per line in list order;
     * Files.newBufferedWriter truncates any earlier content. With no resolvable path, it does
     * nothing.
     */
    private void saveTasks() {
        Path taskFile = getTaskFilePath();
        if (taskFile == null) return;

        try (BufferedWriter writer = Files.newBufferedWriter(taskFile)) {
            for (Task task : tasks) {
                JsonObject obj = new JsonObject();
                obj.addProperty("text", task.text);
                obj.addProperty("timestamp", task.timestamp);
                writer.write(GSON.toJson(obj));
                writer.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the NDJSON file for the current server or world. It skips blank lines, lines that are
     * not objects with text, and lines whose fields have the wrong types. Unlike imports, it does
     * no duplicate check, so lines come back as saved. If that file is absent or cannot be read,
     * it tries tasklist.txt in the same folder.
     */
    private void loadTasks() {
        tasks.clear();
        Path ndjson = getTaskFilePath();
        boolean loaded = false;

        if (ndjson != null && Files.exists(ndjson)) {
            try {
                List<String> lines = Files.readAllLines(ndjson);
                for (String line : lines) {
                    String raw = line.trim();
                    if (raw.isEmpty()) continue;
                    try {
                        JsonObject obj = GSON.fromJson(raw, JsonObject.class);
                        if (obj != null && obj.has("text")) {
                            String text = obj.get("text").getAsString();
                            long ts = obj.has("timestamp") ? obj.get("timestamp").getAsLong() : System.currentTimeMillis();
                            tasks.add(new Task(text, ts));
                        }
                    } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException | NumberFormatException ignored) {
                        // skip bad lines
                    }
                }
                // sortMode is still TIME_CREATED during construction, so loaded tasks come out
                // oldest first. Sorting also saves, which rewrites the file without any lines that
                // were skipped.
                sortTasks();
                loaded = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Attempt migration from legacy tasklist.txt if ndjson didn't exist/load
        if (!loaded) {
            Path legacy = null;
            if (ndjson != null) {
                // Every path getTaskFilePath returns is a file inside a folder, so getParent is
                // non-null here.
                legacy = ndjson.getParent().resolve("tasklist.txt");
            }
            if (legacy != null && Files.exists(legacy)) {
                try {
                    List<String> lines = Files.readAllLines(legacy);
                    for (String line : lines) {
                        String raw = line.trim();
                        if (raw.isEmpty()) continue;
                        // legacy format: "some text | timestamp"
                        if (raw.contains("|")) {
                            // "Feed cats | 1700" keeps 1700, "Feed cats | soon" gets the current
                            // time, and "Feed cats" with no pipe is taken whole. " | 1700", whose
                            // text is empty, is dropped.
                            int i = raw.lastIndexOf('|');
                            String text = raw.substring(0, i).trim();
                            String tsStr = raw.substring(i + 1).trim();
                            if (!text.isEmpty()) {
                                try {
                                    long ts = Long.parseLong(tsStr);
                                    tasks.add(new Task(text, ts));
                                } catch (NumberFormatException e) {
                                    // if timestamp missing/bad, just add with current time
                                    tasks.add(new Task(text));
                                }
                            }
                        } else {
                            tasks.add(new Task(raw));
                        }
                    }
                    // after loading legacy, persist into ndjson (so future saves use new format)
                    sortTasks();
                    // The legacy file is not deleted. It is read only while no NDJSON file loads,
                    // so after this migration it is no longer consulted.
                    loaded = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The bounds check turns a stale or out-of-range index into a no-op. Deleting also disarms the
     * clear button.
     */
    private void deleteTask(int index) {
        if (index >= 0 && index < tasks.size()) {
            tasks.remove(index);
            resetClearButton();
            saveTasks();
        }
    }

    /**
     * Removes the task and reinserts it one place earlier; index 0 has no row above and is
     * ignored. The new order is saved but not re-sorted, so it lasts until the next add, import or
     * sort press.
     */
    private void moveTaskUp(int index) {
        if (index > 0 && index < tasks.size()) {
            Task task = tasks.remove(index);
            tasks.add(index - 1, task);
            saveTasks();
        }
    }

    /**
     * Mirror of moveTaskUp: the last index has no row below and is ignored.
     */
    private void moveTaskDown(int index) {
        if (index >= 0 && index < tasks.size() - 1) {
            Task task = tasks.remove(index);
            tasks.add(index + 1, task);
            saveTasks();
        }
    }

    /**
     * Draws in two passes over tasks. The first wraps every task to getMaxTextWidth and sums the
     * row heights to find maxScroll. The second places rows from listStartY minus scrollOffset,
     * draws only those overlapping the list band, and records their boxes. The scroll bar and
     * close box are drawn after the clip ends. This method also drives the periodic import scan.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draw semi-transparent background
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xCC000000);

        // Render buttons and input fields.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Check for new import files every 20 frames
        tickCounter++;
        // Counted in draw calls, not in time, so the scan interval depends on frame rate.
        if (tickCounter >= 20) {
            tickCounter = 0;
            checkForImports();
        }

        // First pass: calculate total height needed for all displayed (wrapped) tasks
        int totalTaskHeight = 0;
        int maxTextWidth = getMaxTextWidth();
        List<Integer> taskHeights = new ArrayList<>();
        List<List<FormattedCharSequence>> wrappedCache = new ArrayList<>();
        for (Task task : tasks) {
            List<FormattedCharSequence> wrapped = this.f_96547_.m_92923_(Component.m_237113_(task.text), maxTextWidth);
            wrappedCache.add(wrapped);
            // A two-line task takes two times f_92710_ plus 2 pixels.
            int height = wrapped.size() * this.f_96547_.f_92710_ + 2; // +2 spacing
            taskHeights.add(height);
            totalTaskHeight += height;
        }

        // Rows totalling 300 in a 100-tall list give maxScroll 200; a list that fits gives 0. The
        // clamp below pulls scrollOffset back when the list shrinks after a delete or clear.
        maxScroll = Math.max(0, totalTaskHeight - listHeight);

        // Ensure scrollOffset is within bounds
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        // Enable scissor test to clip content to the list area
        guiGraphics.m_280588_(0, listStartY, this.f_96543_, listStartY + listHeight);

        // Second pass: draw tasks with accumulated positions
        int yOffset = listStartY - scrollOffset;
        // Entries are rebuilt from scratch and hold each task's index at draw time. If tasks
        // changes before the next frame, an index may point at a different task, and the move and
        // delete methods reject out-of-range ones.
        taskEntries.clear();

        for (int i = 0; i < tasks.size(); i++) {
            int textY = yOffset;
            // A row counts as visible when any part of it overlaps the band. Rows that are partly
            // hidden are drawn and clipped, and their boxes are still recorded.
            int taskHeight = taskHeights.get(i);

            // Only draw if visible
            if (textY + taskHeight >= listStartY && textY < listStartY + listHeight) {
                int textX = this.f_96543_ / 2 - 90;

                // Draw wrapped text lines
                var wrapped = wrappedCache.get(i);
                for (int line = 0; line < wrapped.size(); line++) {
                    guiGraphics.m_280649_(this.f_96547_, wrapped.get(line), textX, textY + line * this.f_96547_.f_92710_, 0xFFFFFF, false);
                }

                // Draw buttons next to text (x: up, down, delete) per visible task entry
                int upButtonX = this.f_96543_ / 2 + 65;
                int upButtonY = textY + 1;
                int arrowButtonSize = 10;

                // Up button
                boolean upHovered = mouseX >= upButtonX && mouseX <= upButtonX + arrowButtonSize &&
                        mouseY >= upButtonY && mouseY <= upButtonY + arrowButtonSize &&
                        mouseY >= listStartY && mouseY < listStartY + listHeight;
                // The hover tests also require mouseY inside the list band, so a box clipped out
                // of view does not light up under the pointer. The click handler applies the same
                // test.
                int upColor = upHovered ? 0xFF88FF88 : 0xFFAAAAAA;
                guiGraphics.m_280509_(upButtonX, upButtonY, upButtonX + arrowButtonSize, upButtonY + arrowButtonSize, upColor);
                guiGraphics.m_280488_(this.f_96547_, "^", upButtonX + 2, upButtonY + 1, 0x000000);

                // Down button
                int downButtonX = this.f_96543_ / 2 + 77;
                int downButtonY = textY + 1;
                boolean downHovered = mouseX >= downButtonX && mouseX <= downButtonX + arrowButtonSize &&
                        mouseY >= downButtonY && mouseY <= downButtonY + arrowButtonSize &&
                        mouseY >= listStartY && mouseY < listStartY + listHeight;
                int downColor = downHovered ? 0xFF88FF88 : 0xFFAAAAAA;
                guiGraphics.m_280509_(downButtonX, downButtonY, downButtonX + arrowButtonSize, downButtonY + arrowButtonSize, downColor);
                guiGraphics.m_280488_(this.f_96547_, "v", downButtonX + 2, downButtonY + 1, 0x000000);

                // Delete button
                int deleteButtonX = this.f_96543_ / 2 + 89;
                int deleteButtonY = textY + 1;
                boolean deleteHovered = mouseX >= deleteButtonX && mouseX <= deleteButtonX + arrowButtonSize &&
                        mouseY >= deleteButtonY && mouseY <= deleteButtonY + arrowButtonSize &&
                        mouseY >= listStartY && mouseY < listStartY + listHeight;
                int deleteColor = deleteHovered ? 0xFFFF5555 : 0xFFAAAAAA;
                guiGraphics.m_280509_(deleteButtonX, deleteButtonY, deleteButtonX + arrowButtonSize, deleteButtonY + arrowButtonSize, deleteColor);
                guiGraphics.m_280488_(this.f_96547_, "X", deleteButtonX + 2, deleteButtonY + 1, 0x000000);

                // Store the button positions for click detection
                taskEntries.add(new TaskEntry(i, upButtonX, downButtonX, deleteButtonX, textY + 1, arrowButtonSize));
            }

            yOffset += taskHeight;
        }

        // Disable scissor test
        guiGraphics.m_280618_();

        // Scroll bar
        if (maxScroll > 0) {
            // The bar length is proportional to the visible share, with a 20-pixel minimum:
            // listHeight 100 and total 300 give 10000 / 300 = 33. Its position maps scrollOffset /
            // maxScroll onto the free track. At offset 100 of 200, the bar sits (100 − 33) × 0.5 =
            // 33 below listStartY after truncation.
            scrollBarHeight = Math.max(20, (listHeight * listHeight) / totalTaskHeight);
            scrollBarY = listStartY + (int)((listHeight - scrollBarHeight) * ((float)scrollOffset / maxScroll));
            scrollBarX = this.f_96543_ / 2 + 110;
            boolean scrollBarHovered = mouseX >= scrollBarX && mouseX <= scrollBarX + 4 &&
                    mouseY >= scrollBarY && mouseY <= scrollBarY + scrollBarHeight;
            // highlight scrollbar on hover (lighter) and while dragging
            int scrollBarColor = (scrollBarHovered || draggingScrollBar) ? 0xFFFFFFFF : 0xFFAAAAAA;
            guiGraphics.m_280509_(scrollBarX, scrollBarY, scrollBarX + 4, scrollBarY + scrollBarHeight, scrollBarColor);
        }

        // Close button in top-left corner
        boolean closeHovered = mouseX >= closeButtonX && mouseX <= closeButtonX + closeButtonSize &&
                mouseY >= closeButtonY && mouseY <= closeButtonY + closeButtonSize;
        int closeColor = closeHovered ? 0xFFFF5555 : 0xFFAAAAAA;
        guiGraphics.m_280509_(closeButtonX, closeButtonY, closeButtonX + closeButtonSize, closeButtonY + closeButtonSize, closeColor);
        guiGraphics.m_280488_(this.f_96547_, "X", closeButtonX + 3, closeButtonY + 2, 0x000000);
    }

    /**
     * Hit areas of one visible row from the last frame: three square boxes of side size sharing
     * top y, at x positions upX, downX and deleteX, for the task at index.
     */
    private static class TaskEntry {
        int index;
        int upX, downX, deleteX;
        int y;
        int size;

        TaskEntry(int index, int upX, int downX, int deleteX, int y, int size) {
            this.index = index;
            this.upX = upX;
            this.downX = downX;
            this.deleteX = deleteX;
            this.y = y;
            this.size = size;
        }
    }

    private List<String> wrapText(String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) return out;
        // Wrap width is at least maxWidth, with a fallback kept within screen bounds
        int usable = Math.max(maxWidth, Math.min(this.f_96543_ - 60, 240));

        int i = 0;
        int lastBreak = 0;
        int lastSpace = -1;

        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) lastSpace = i;
            // measure substring from last break to i (inclusive)
            String candidate = text.substring(lastBreak, i + 1);
            int w = this.f_96547_.m_92895_(candidate);
            if (w > usable) {
                int breakAt = lastSpace >= lastBreak ? lastSpace + 1 : i; // break at last space+1, else break at current char
                // avoid breaking on empty segments
                if (breakAt == lastBreak) breakAt = Math.min(i + 1, text.length());
                out.add(text.substring(lastBreak, breakAt).trim());
                lastBreak = breakAt;
                lastSpace = -1;
                // do not increment i; re-evaluate the current char against the new lastBreak
            } else {
                i++;
            }
        }
        if (lastBreak < text.length()) out.add(text.substring(lastBreak).trim());
        if (out.isEmpty()) out.add(text);
        return out;
    }

    /**
     * Checks left clicks in priority order: close box, scroll bar, then each recorded row's up,
     * down and delete boxes. The first hit acts and returns true without passing the click on. Any
     * other click goes to the superclass.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) { // left click only
            // Close button
            if (mouseX >= closeButtonX && mouseX <= closeButtonX + closeButtonSize &&
                    mouseY >= closeButtonY && mouseY <= closeButtonY + closeButtonSize) {
                this.m_7379_();
                return true;
            }

            // Scroll bar drag start
            if (maxScroll > 0 && mouseX >= scrollBarX && mouseX <= scrollBarX + 4 &&
                    mouseY >= scrollBarY && mouseY <= scrollBarY + scrollBarHeight) {
                // Bar geometry comes from the last frame that drew it. The maxScroll check keeps
                // that stale position from catching clicks once the bar is hidden.
                draggingScrollBar = true;
                return true;
            }

            // Check task buttons (up, down, delete)
            for (TaskEntry entry : taskEntries) {
                if (mouseX >= entry.upX && mouseX <= entry.upX + entry.size &&
                        mouseY >= entry.y && mouseY <= entry.y + entry.size &&
                        mouseY >= listStartY && mouseY < listStartY + listHeight) {
                    moveTaskUp(entry.index);
                    return true;
                }

                if (mouseX >= entry.downX && mouseX <= entry.downX + entry.size &&
                        mouseY >= entry.y && mouseY <= entry.y + entry.size &&
                        mouseY >= listStartY && mouseY < listStartY + listHeight) {
                    moveTaskDown(entry.index);
                    return true;
                }

                if (mouseX >= entry.deleteX && mouseX <= entry.deleteX + entry.size &&
                        mouseY >= entry.y && mouseY <= entry.y + entry.size &&
                        mouseY >= listStartY && mouseY < listStartY + listHeight) {
                    deleteTask(entry.index);
                    return true;
                }
            }
        }

        // Afterwards, none of the five buttons is left focused, whether or not one of them handled
        // the click.
        boolean result = super.m_6375_(mouseX, mouseY, button);

        // Clear button focus after click
        if (addButton != null) addButton.m_93692_(false);
        if (clearButton != null) clearButton.m_93692_(false);
        if (exportButton != null) exportButton.m_93692_(false);
        if (importButton != null) importButton.m_93692_(false);
        if (sortButton != null) sortButton.m_93692_(false);

        return result;
    }

    /**
     * Any left release ends a scroll-bar drag, wherever the pointer is.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Stop dragging scroll bar
        if (button == 0) {
            draggingScrollBar = false;
            // Clear button focus after click release
            if (addButton != null) addButton.m_93692_(false);
            if (clearButton != null) clearButton.m_93692_(false);
            if (exportButton != null) exportButton.m_93692_(false);
            if (importButton != null) importButton.m_93692_(false);
            if (sortButton != null) sortButton.m_93692_(false);
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * While dragging, the bar's center follows the pointer. With listStartY 60, listHeight 100 and
     * a bar of 34, the free track is 66. mouseY 110 then gives (110 − 60 − 17) / 66 = 0.5, so
     * scrollOffset becomes half of maxScroll. Pointer positions past either end are clamped.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Handle scroll bar dragging
        if (draggingScrollBar && maxScroll > 0) {
            int relativeY = (int)mouseY - listStartY - scrollBarHeight / 2;
            int scrollableHeight = listHeight - scrollBarHeight;

            if (scrollableHeight > 0) {
                float scrollPercent = (float)relativeY / scrollableHeight;
                scrollOffset = (int)(scrollPercent * maxScroll);
                scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Wheel input scrolls only while the pointer is inside the list's vertical band, at any x.
     * Each unit of delta moves 12 pixels, and a positive delta moves toward the top. Clamping uses
     * maxScroll from the last frame.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only scroll if mouse is over the task list area
        if (mouseY >= listStartY && mouseY < listStartY + listHeight) {
            scrollOffset -= (int)(delta * 12); // Scroll speed
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Close the screen with a key, unless it is being typed into the task input
        if (keyCode == 46 && !taskInput.m_93696_()) { // 46 = period key
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * The wrap width runs from the text's left edge at center minus 90 to 4 pixels before center
     * plus 60. That is 150 − 4 = 146 pixels at any screen width, so the 32 floor is not reached.
     */
    private int getMaxTextWidth() {
        int textX = this.f_96543_ / 2 - 90; // Use same textX as in render
        int rightBeforeButtons = this.f_96543_ / 2 + 60; // Leave space for buttons
        int usable = rightBeforeButtons - textX - 4;
        return Math.max(32, usable);
    }
}
