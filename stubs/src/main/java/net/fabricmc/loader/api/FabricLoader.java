// Stand-in for Fabric Loader: reads fabric.mod.json from the class path, runs its entrypoints and
// gives the game's config folder.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final JsonObject mod;
	private Path gameDir = Path.of("").toAbsolutePath();

	private FabricLoader() {
		try (Reader reader = new InputStreamReader(
				ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
			mod = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	public Optional<ModContainer> getModContainer(String id) {
		String version = mod.get("version").getAsString();
		// Only the mod in fabric.mod.json is found here; Fabric Loader finds every loaded mod,
		// such as minecraft.
		return id.equals(mod.get("id").getAsString()) ? Optional.of(() -> () -> version) : Optional.empty();
	}

	/** Host: the game directory, given before the entrypoints run. */
	public void setGameDir(Path gameDir) {
		this.gameDir = gameDir.toAbsolutePath();
	}

	/** Host: creates each entrypoint class that fabric.mod.json lists under key and hands it to invoker. */
	public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<T> invoker) {
		for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
			try {
				invoker.accept(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
			} catch (ReflectiveOperationException exception) {
				throw new IllegalStateException("Could not create entrypoint " + name, exception);
			}
		}
	}
}
