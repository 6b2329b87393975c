package io.github.rennozo.chunkxp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Traductions serveur : le serveur n'a pas de {@code LanguageManager} (c'est client), donc on charge
 * les mêmes fichiers {@code assets/.../lang/*.json} à la main.
 * <p>
 * Les messages finaux sont des {@link Component#literal(String)} du texte déjà résolu : l'id
 * {@code chunkxp.*} n'atteint donc jamais le client.
 */
public final class Lang {

	public static final String DEFAULT_LANGUAGE = "en_us";
	/** Dossier source des fichiers de traduction, dans le jar / le dossier de classes. */
	private static final String DIRECTORY = "assets/" + ChunkXP.MOD_ID + "/lang";

	/** Langue en minuscules -> (clé -> format). Immuable après {@link #load()}. */
	private static Map<String, Map<String, String>> translations = Map.of();

	private Lang() {
	}

	/** Charge tous les fichiers {@code assets/chunkxp/lang/*.json} du mod. */
	public static void load() {
		Map<String, Map<String, String>> loaded = new HashMap<>();
		Optional<Path> directory = FabricLoader.getInstance().getModContainer(ChunkXP.MOD_ID)
				.flatMap(mod -> mod.findPath(DIRECTORY));
		if (directory.isPresent()) {
			try (Stream<Path> files = Files.list(directory.get())) {
				for (Path file : files.filter(f -> f.getFileName().toString().endsWith(".json")).toList()) {
					// The language is the file name without its extension, lower-cased, e.g.
					// FR_fr.json becomes fr_fr.
					String language = file.getFileName().toString().replace(".json", "").toLowerCase(Locale.ROOT);
					loaded.put(language, read(file));
				}
			} catch (IOException e) {
				ChunkXP.LOGGER.error("Impossible de lire les traductions de {}", DIRECTORY, e);
			}
		}
		// A missing default is only logged; lookups then fall back to returning the key itself.
		if (!loaded.containsKey(DEFAULT_LANGUAGE)) {
			ChunkXP.LOGGER.error("Traduction par défaut introuvable : {}/{}.json", DIRECTORY, DEFAULT_LANGUAGE);
		}
		// The map is replaced whole in one assignment, so readers see either the old table or the
		// new one, never a half-built map.
		translations = Map.copyOf(loaded);
	}

	private static Map<String, String> read(Path file) throws IOException {
		Map<String, String> texts = new HashMap<>();
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			// A file whose root is not an object, or whose values are not strings, throws here,
			// and this is caught as a load error only when it is an IOException.
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
				texts.put(entry.getKey(), entry.getValue().getAsString());
			}
		}
		return texts;
	}

	/** Langues réellement disponibles, par ordre alphabétique. */
	public static List<String> languages() {
		return translations.keySet().stream().sorted().toList();
	}

	/**
	 * Texte final traduit : le format reçoit {@code args} via {@link String#format(Locale, String, Object...)}.
	 * Une clé absente renvoie la clé ; un format mal formé est renvoyé brut au lieu de faire planter le serveur.
	 */
	public static String text(String language, String key, Object... args) {
		String pattern = find(normalize(language), key);
		if (pattern == null) return key;
		try {
			// Locale.ROOT keeps number formatting the same whatever the server's default locale.
			return String.format(Locale.ROOT, pattern, args);
		} catch (IllegalFormatException e) {
			ChunkXP.LOGGER.warn("Traduction mal formée pour {} : {}", key, pattern);
			// The raw pattern is returned with its placeholders unfilled, so the player still sees
			// readable text.
			return pattern;
		}
	}

	/**
	 * Variante de {@link #text} qui choisit la forme plurielle selon {@code n} : {@code key + ".one"}
	 * ou {@code key + ".other"}. {@code n} est passé comme unique argument du format.
	 */
	public static String count(String language, String key, long n) {
		String lang = normalize(language);
		// Le français range 0 au singulier (« 0 bloc ») ; les autres langues comptent 0 au pluriel.
		boolean one = lang.startsWith("fr") ? n == 0 || n == 1 : n == 1;
		return text(lang, key + (one ? ".one" : ".other"), n);
	}

	/** Langue demandée par le client, ex. {@code fr_fr}. */
	public static String languageOf(ServerPlayer player) {
		return normalize(player.clientInformation().language());
	}

	/** Langue demandée par l'émetteur (joueur) ; la console n'a pas de langue propre. */
	public static String languageOf(CommandSourceStack source) {
		ServerPlayer player = source.getPlayer();
		return player != null ? languageOf(player) : DEFAULT_LANGUAGE;
	}

	/** Message pour un joueur, déjà résolu dans sa langue et livré comme littéral. */
	public static Component message(ServerPlayer player, String key, Object... args) {
		return Component.literal(text(languageOf(player), key, args));
	}

	private static String normalize(String language) {
		// Null or empty falls back to en_us; other values are only lower-cased, not checked
		// against the loaded languages.
		return language == null || language.isEmpty() ? DEFAULT_LANGUAGE : language.toLowerCase(Locale.ROOT);
	}

	/**
	 * Cherche la clé dans la langue demandée, puis dans la déclinaison « xx_xx » de sa famille, puis
	 * dans une autre variante de la même famille, et enfin dans la langue par défaut.
	 */
	private static String find(String language, String key) {
		Map<String, String> exact = translations.get(language);
		if (exact != null && exact.containsKey(key)) return exact.get(key);
		// The family is the part before the first underscore, e.g. pt_br gives pt, tried next as
		// pt_pt.
		String family = language.contains("_") ? language.substring(0, language.indexOf('_')) : language;
		Map<String, String> main = translations.get(family + "_" + family);
		if (main != null && main.containsKey(key)) return main.get(key);
		// Other variants are tried in alphabetical order, so the result is the same on every call.
		for (String other : languages()) {
			if (other.startsWith(family + "_") && translations.get(other).containsKey(key)) {
				return translations.get(other).get(key);
			}
		}
		Map<String, String> fallback = translations.get(DEFAULT_LANGUAGE);
		return fallback == null ? null : fallback.get(key);
	}
}
