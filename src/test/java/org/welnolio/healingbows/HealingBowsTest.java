/*
 * Drives the HealingBows plug-in end to end through the console-driven Server. start() loads the
 * plug-in against a fresh temporary folder and joins two players. run() feeds console lines and
 * returns only what they printed. edit() rewrites the plug-in's config.yml, and the next reload or
 * start reads the change. Entity ids come from the server's entity count, so Alice is 1, Bob 2,
 * and arrows then take 3, 4, 5 in shot order, which the expected texts rely on.
 */
package org.welnolio.healingbows;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.welnolio.arraylib.ArrayManipulator;

class HealingBowsTest {

	@TempDir
	File dir;
	/**
	 * Receives the server's printing and, in the config test, the log handler's output as well.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	HealingBows plugin;
	Player alice;
	Player bob;

	// Alice (entity 1) holds a bow that /hbow force made a healing bow, Bob (2) a plain bow.
	void start() throws Exception {
		// A second call in one test reuses dir, so the config.yml edited in between is read, not
		// overwritten.
		server = new Server(dir, new PrintStream(out, true));
		plugin = (HealingBows) server.load();
		alice = server.join("Alice", Material.BOW, "healingbows.force", "healingbows.show");
		server.dispatch(alice, "hbow f");
		bob = server.join("Bob", Material.BOW);
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString();
	}

	void edit(String from, String to) throws Exception {
		Path config = dir.toPath().resolve("plugins/HealingBows/config.yml");
		// A plain text replace: if from is absent, the file stays as it was with no error, so from
		// must match the default config.yml exactly.
		Files.writeString(config, Files.readString(config).replace(from, to));
	}

	@Test
	void enableWritesTheDefaultConfigOnlyWhenAbsentAndReadsIt() throws Exception {
		StreamHandler log = new StreamHandler(out, new SimpleFormatter());
		Logger.getLogger("HealingBows").addHandler(log);
		start();
		// StreamHandler buffers its records, so it must be flushed before out is read.
		log.flush();
		assertFalse(out.toString().contains("Debug"));
		edit("debug: false", "debug: true");
		edit("remove-delay: 100", "remove-delay: 5");
		start();
		log.flush();
		assertTrue(out.toString().contains("Debug: Healing projectiles become normal arrows after 5 ticks."));
	}

	@Test
	void onlyAPlayersShotFromAHealingBowIsRemembered() throws Exception {
		start();
		// The shooter is a Damageable that is not a player (id 8), using Alice's healing bow and
		// arrow 9; neither of them is in the server's entity map.
		server.getPluginManager().callEvent(new EntityShootBowEvent(new Damageable(8, 20), alice.getItemInHand(), new Arrow(9)));
		edit("&bH", "&aH");
		// Arrow 3 comes from Bob's plain bow, and arrow 5 is shot after the reload that read the
		// edited name, so only 4 may be listed.
		assertTrue(run("shoot Bob", "shoot Alice", "hbow r", "shoot Alice", "hbow s").endsWith("contains: 4\n"));
	}

	@Test
	void aHealingArrowIsForgottenAfterTheRemoveDelay() throws Exception {
		start();
		// Arrow 3 is still listed after 99 ticks, but at tick 100, the configured remove-delay, it
		// no longer heals: 20 - 6 leaves Bob at 14.
		assertTrue(run("shoot Alice", "tick 99", "hbow s", "tick 1", "hit 3 Bob 6").endsWith("3\nBob's health: 14.0\n"));
	}

	@Test
	void aHealingArrowHealsOnceByItsDamageCappedAtTheMaximum() throws Exception {
		start();
		run("shoot Bob", "hit 3 Bob 6", "shoot Alice", "shoot Alice");
		// Bob is at 14 after arrow 3. Arrow 4 hitting for 5 brings him to 19, so the heal equals
		// the damage, and the hit itself is cancelled with zero damage.
		EntityDamageByEntityEvent event = server.hit(4, bob, 5);
		assertEquals(19, bob.getHealth());
		assertTrue(event.isCancelled() && event.getDamage() == 0);
		// Arrow 5 heals 19 + 6 up to the cap of 20 and is then no longer valid, so the second hit
		// prints No arrow 5.
		assertEquals("Bob's health: 20.0\nNo arrow 5\nArray of healing arrows contains: \n",
				run("hit 5 Bob 6", "hit 5 Bob 6", "hbow s"));
	}

	@Test
	void reloadRereadsTheEditedConfig() throws Exception {
		start();
		// With a flat heal of 3, Bob goes from 20 - 10 = 10 to 10 + 3 = 13, although arrow 4 hit
		// for 6.
		edit("heal-type: scale\n  heal-amount: 4.0", "heal-type: flat\n  heal-amount: 3");
		assertTrue(run("hbow reload", "shoot Bob", "hit 3 Bob 10", "shoot Alice", "hit 4 Bob 6")
				.endsWith("Bob's health: 13.0\n"));
		edit("heal-amount: 3", "heal-amount: 8");
		// dispatch strips the leading slash, and 13 + 8 = 21 is capped at 20.
		assertTrue(run("/hbow r", "shoot Alice", "hit 5 Bob 1").endsWith("Bob's health: 20.0\n"));
	}

	@Test
	void showListsTheHealingArrows() throws Exception {
		start();
		assertEquals("Array of healing arrows contains: \nAlice shot arrow 3\nAlice shot arrow 4\n"
				+ "Alice: Array of healing arrows contains: 3, 4\n", run("hbow show", "shoot Alice", "shoot Alice", "as Alice hbow s"));
	}

	@Test
	void forceGivesTheHeldBowTheConfiguredNameAndLore() throws Exception {
		start();
		edit("require-lore: false", "require-lore: true");
		// Once require-lore is set, arrow 3 from the bow forced at start is not listed, while
		// arrow 4, shot after forcing again, is.
		assertTrue(run("hbow r", "shoot Alice", "as Alice hbow force", "shoot Alice", "hbow s")
				.endsWith("contains: 4\n"));
		// Carol becomes entity 5 after Alice, Bob and arrows 3 and 4; she has the permission but
		// holds a stick.
		assertEquals("Silly console, this command is for players.\nCarol joined as entity 5\nCarol: That isn't a bow.\n",
				run("hbow f", "join Carol STICK healingbows.force", "as Carol hbow f"));
	}

	@Test
	void commandErrors() throws Exception {
		start();
		// The two console lines come from the missing and the unknown subcommand. Bob, who joined
		// with no permissions, is refused r, s and f.
		assertEquals("A subcommand is required.\nValid subcommands: reload (r), force (f), show (s).\n"
				+ "Bob: No permission.\n".repeat(3), run("hbow", "hbow x", "as Bob hbow r", "as Bob hbow s", "as Bob hbow f"));
	}

	@Test
	void noHandlerRunsAfterDisable() throws Exception {
		start();
		plugin.onDisable();
		// 20 - 6 = 14 shows that arrow 3 did not heal once the plug-in was disabled.
		assertTrue(run("shoot Alice", "hit 3 Bob 6").endsWith("Bob's health: 14.0\n"));
	}

	@Test
	void arrayManipulator() {
		int[] array = ArrayManipulator.insert(new int[] { 1, 2, 1 }, 3);
		assertArrayEquals(new int[] { 1, 2, 1, 3 }, array);
		// Removing 1 from {1, 2, 1, 3} takes out just one element.
		assertArrayEquals(new int[] { 1, 2, 3 }, ArrayManipulator.remove(array, 1));
		// For 5, the same array object comes back, not a copy.
		assertSame(array, ArrayManipulator.remove(array, 5));
		assertTrue(ArrayManipulator.in(array, 3));
		assertFalse(ArrayManipulator.in(array, 5));
	}

}
