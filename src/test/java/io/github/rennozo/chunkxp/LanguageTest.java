/*
 * Checks that each message is chosen for whoever receives it. Players get their client's language
 * and the console always gets English. Lookups fall back from the full locale to its language,
 * then to English, then to the key itself.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 28: each message in the language of the client that gets it. */
class LanguageTest extends ServerTest {

	@Test
	void eachPlayerReadsTheirLanguageAndTheConsoleEnglish() {
		console.run("join Alex fr_fr", "join Bob fr_ca", "join Cid de_de", "op Alex");
		// Level 1 gives radius 1, so the zone is 3 chunks across, 48 blocks.
		assertEquals("Alex: [action bar] Votre zone s'agrandit à un rayon de 1 chunk (48 x 48 blocs).", console.run("xp Alex 1", "tick"));
		String info = console.run("as Alex /zone info");
		assertTrue(info.contains("Alex: Zone personnelle centrée sur le chunk 0, 0 dans l'Overworld."), info);
		assertTrue(info.contains("Alex: Plafond : 30 chunks (plafond global)."), info);
		// Bob's fr_ca gets French text, while Cid's de_de gets English.
		assertTrue(console.run("as Bob /zone").startsWith("Bob: ChunkXP : votre zone"));
		assertTrue(console.run("as Cid /zone").startsWith("Cid: ChunkXP: your zone"));
		assertTrue(console.run("as Alex /zone cap global 0").startsWith("Alex: Plafond global fixé à 0 chunk."));
		// Alex's change is reported to him in French, yet the console still reads the cap in
		// English.
		assertEquals("Global cap: 0 chunks.", console.run("/zone cap global"));
	}

	@Test
	void fallbacksGoThroughTheFamilyThenEnglishThenTheKey() {
		assertEquals("Aucune équipe.", Lang.text("FR_FR", "chunkxp.team.none"));
		assertEquals("Aucune équipe.", Lang.text("fr_be", "chunkxp.team.none"));
		assertEquals("Aucune équipe.", Lang.text("fr", "chunkxp.team.none"));
		assertEquals("No teams.", Lang.text("en_gb", "chunkxp.team.none"));
		assertEquals("No teams.", Lang.text(null, "chunkxp.team.none"));
		assertEquals("chunkxp.unknown", Lang.text("fr_fr", "chunkxp.unknown"));
		// The arguments are filled in after the lookup, here the count 3.
		assertEquals("Équipes (3) :", Lang.text("fr_fr", "chunkxp.team.list_title", 3));
	}

	@Test
	void frenchCountsZeroAndOneInTheSingular() {
		// French treats 0 as singular and English as plural: "0 joueur" but "0 players".
		assertEquals("0 joueur", Lang.count("fr_fr", "chunkxp.unit.player", 0));
		assertEquals("1 joueur", Lang.count("fr_ca", "chunkxp.unit.player", 1));
		assertEquals("2 joueurs", Lang.count("fr_fr", "chunkxp.unit.player", 2));
		assertEquals("0 players", Lang.count("en_us", "chunkxp.unit.player", 0));
		assertEquals("1 player", Lang.count("de_de", "chunkxp.unit.player", 1));
	}
}
