/*
 * Keeps a speed multiplier for Happy Ghasts that applies across the whole process and stores it as
 * pretty-printed JSON in speed.json, in the happyghastcontrols folder under the Fabric config
 * directory. load creates that file with the default of 1.25 when it is absent, and otherwise
 * reads the stored value and checks its range. setMultiplier checks a new value's range and writes
 * it back. Failures are absorbed: a failed read falls back to the default, and a failed write
 * keeps the value in memory only.
 */
package eu.rennerel.happyghastcontrols.speed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class HappyGhastSpeed {
    public static final double DEFAULT_MULTIPLIER = 1.25;

    private static final int CONFIG_VERSION = 1;
    private static final double MIN_MULTIPLIER = 0.0;
    private static final double MAX_MULTIPLIER = 100.0;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Volatile, so a value set or loaded on one thread is seen by later getMultiplier calls on
     * other threads.
     */
    private static volatile double multiplier = DEFAULT_MULTIPLIER;

    private HappyGhastSpeed() {
    }

    public static void load() {
        var path = configPath();
        if (!Files.exists(path)) {
            writeConfig(path, new SpeedConfig(CONFIG_VERSION, DEFAULT_MULTIPLIER));
            multiplier = DEFAULT_MULTIPLIER;
            return;
        }

        try (var reader = Files.newBufferedReader(path)) {
            var config = GSON.fromJson(reader, SpeedConfig.class);
            multiplier = sanitize(config == null ? null : config.multiplier());
        } catch (IOException | RuntimeException exception) {
            multiplier = DEFAULT_MULTIPLIER;
        }
    }

    public static double getMultiplier() {
        return multiplier;
    }

    public static void setMultiplier(double value) {
        multiplier = sanitize(value);
        writeConfig(configPath(), new SpeedConfig(CONFIG_VERSION, multiplier));
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("happyghastcontrols")
                .resolve("speed.json");
    }

    /**
     * Accepts values from 0 to 100 inclusive, so 0 and 100 pass through unchanged, while 150, -1,
     * NaN or null all become 1.25.
     */
    private static double sanitize(Double value) {
        if (value == null || !Double.isFinite(value) || value < MIN_MULTIPLIER || value > MAX_MULTIPLIER) {
            return DEFAULT_MULTIPLIER;
        }

        return value;
    }

    private static void writeConfig(Path path, SpeedConfig config) {
        try {
            Files.createDirectories(path.getParent());
            try (var writer = Files.newBufferedWriter(path)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException ignored) {
        }
    }

    private record SpeedConfig(Integer configVersion, Double multiplier) {
    }
}
