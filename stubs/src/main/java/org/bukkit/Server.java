// Stand-in for a Minecraft server, and the Bukkit API's Server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final File folder;
	private final PrintStream out;
	private final Map<String, Player> players = new HashMap<>();
	private final Map<Integer, Entity> entities = new HashMap<>();
	private Map<String, Map<String, Object>> commands;
	private JavaPlugin plugin;

	// The console has every permission.
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println(message.replaceAll("\u00A7.", ""));
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	// Reads plugin.yml from the classpath, creates the class that main names and enables it.
	public JavaPlugin load() throws Exception {
		Map<String, Object> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor()
				.newInstance();
		plugin.init(this, new File(folder, "plugins/" + name), name);
		plugin.onEnable();
		return plugin;
	}

	// Hands a command line to the plug-in when plugin.yml declares its command or an alias.
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
			if (command.getKey().equals(words[0]) || words[0].equals(aliases)
					|| aliases instanceof List<?> list && list.contains(words[0])) {
				// Here the return value of onCommand is ignored and the command permission from
				// plugin.yml is not tested, whereas Bukkit tests that permission first and sends
				// the usage text when onCommand returns false. Name matching is also
				// case-sensitive here, unlike Bukkit's.
				plugin.onCommand(sender, new Command(command.getKey()), words[0],
						Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	public Player join(String name, Material item, String... permissions) {
		Player player = new Player(entities.size() + 1, name, new ItemStack(item),
				new HashSet<>(Arrays.asList(permissions)), out);
		entities.put(player.getEntityId(), player);
		players.put(name, player);
		return player;
	}

	// The player shoots the bow it holds: a new arrow, announced to the plug-in.
	public Arrow shoot(Player player) {
		if (player.getItemInHand().getType() != Material.BOW) {
			player.sendMessage("You hold no bow to shoot.");
			return null;
		}
		Arrow arrow = new Arrow(entities.size() + 1);
		entities.put(arrow.getEntityId(), arrow);
		getPluginManager().callEvent(new EntityShootBowEvent(player, player.getItemInHand(), arrow));
		return arrow;
	}

	// The arrow, while it exists, hits the target, which loses the event's damage unless cancelled.
	public EntityDamageByEntityEvent hit(int arrowId, Damageable target, double damage) {
		Entity arrow = entities.get(arrowId);
		if (!(arrow instanceof Arrow) || !arrow.isValid()) {
			return null;
		}
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(arrow, target, damage);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			target.setHealth(Math.max(0, target.getHealth() - event.getDamage()));
		}
		return event;
	}

	// Parses one console line and does what it says.
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "join" -> out.println(words[1] + " joined as entity " + join(words[1], Material.valueOf(words[2]),
				Arrays.copyOfRange(words, 3, words.length)).getEntityId());
		case "as" -> dispatch(players.get(words[1]), line.trim().split("\\s+", 3)[2]);
		case "shoot" -> {
			Arrow arrow = shoot(players.get(words[1]));
			if (arrow != null) {
				out.println(words[1] + " shot arrow " + arrow.getEntityId());
			}
		}
		case "hit" -> {
			Player target = players.get(words[2]);
			out.println(hit(Integer.parseInt(words[1]), target, Double.parseDouble(words[3])) == null
					? "No arrow " + words[1] : words[2] + "'s health: " + target.getHealth());
		}
		case "tick" -> getScheduler().tick(Long.parseLong(words[1]));
		default -> dispatch(console, line);
		}
	}

	// Runs console lines from standard input until stop or its end, then disables the plug-in.
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				System.out.println("Can't do that: " + e);
			}
		}
		server.plugin.onDisable();
	}

}
