package org.bukkit.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin of the module under test (target/classes) started in the stand-in server on a folder,
 * driven by console lines as a user types them; ticks advance only through "wait".
 */
public class ConsoleSession {

    private final File folder;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Server server;
    private Console console;
    private JavaPlugin plugin;
    private int startedAt;

    /** config: the config.yml found on disk at the first start; null for none. */
    public ConsoleSession(File folder, String config) throws Exception {
        this.folder = folder;
        if (config != null) {
            File file = new File(folder, "plugins/KumaCrates/config.yml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        start();
    }

    /** Starts the server and plugin again on the same folder, as after a stop. */
    public void start() throws Exception {
        startedAt = bytes.size();
        server = new Server(folder, new PrintStream(bytes, true, "UTF-8"));
        plugin = server.loadPlugin(new File("target/classes"));
        console = new Console(server);
    }

    /** What the lines printed. */
    public String run(String... lines) {
        int from = bytes.size();
        for (String line : lines) {
            console.handle(line);
        }
        return new String(bytes.toByteArray(), from, bytes.size() - from, StandardCharsets.UTF_8);
    }

    /** All printed since the last start, enable messages included. */
    public String sinceStart() {
        return new String(bytes.toByteArray(), startedAt, bytes.size() - startedAt, StandardCharsets.UTF_8);
    }

    public String config() throws IOException {
        return new String(Files.readAllBytes(new File(folder, "plugins/KumaCrates/config.yml").toPath()), StandardCharsets.UTF_8);
    }

    public Server server() {
        return server;
    }

    public JavaPlugin plugin() {
        return plugin;
    }
}
