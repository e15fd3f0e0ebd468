/*
 * Velocity proxy plugin that sends joining players to a random online server from config.json and
 * gives players a lobby command. On ProxyInitializeEvent it ensures the data folder and a default
 * config exist, builds the ConfigManager and UpdateChecker, registers the commands and schedules
 * an update check. After that, login tasks and both commands all read the same ConfigManager,
 * whose lists a reload can replace at any time. Server choice pings every configured name and
 * picks at random among those that answer.
 */
package org.CysaLix.cysaLix;

import com.google.inject.Inject;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.ResultedEvent;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.event.connection.PreLoginEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerPing;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.slf4j.Logger;

@Plugin(
        id = "cysalix",
        name = "CysaLix",
        version = "1.2-SNAPSHOT",
        description = "Balances players across configured servers",
        authors = {"PluginAuthor"}
)
public class CysaLix {

    private final ProxyServer server;
    private final Logger logger;
    // Folder injected by Velocity; config.json is created inside it.
    private final Path dataDirectory;
    // Stays null if initialization returns early, so it must be set before any login task or
    // command runs.
    private ConfigManager configManager;
    private UpdateChecker updateChecker;

    // Only stores the injected objects; all setup waits for ProxyInitializeEvent.
    @Inject
    public CysaLix(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        this.server = server;
        this.logger = logger;
        this.dataDirectory = dataDirectory;
    }

    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        // Création du dossier de données si nécessaire
        if (!Files.exists(dataDirectory)) {
            // On failure the method returns, so no config, commands or update check are set up.
            try {
                Files.createDirectories(dataDirectory);
            } catch (IOException e) {
                logger.error("Impossible de créer le dossier du plugin", e);
                return;
            }
        }

        // Vérification et création du fichier config.json si nécessaire
        Path configPath = dataDirectory.resolve("config.json");
        if (!Files.exists(configPath)) {
            try {
                // Only done when the file is missing, so an existing config is never overwritten;
                // the default lists three servers and two lobbies.
                Files.createFile(configPath);
                // Écriture d'un contenu de base dans config.json
                String initialConfig = "{\n  \"servers\": [\"server1\", \"server2\", \"server3\"],\n  \"lobbies\": [\"lobby1\", \"lobby2\"]\n}";
                Files.write(configPath, initialConfig.getBytes());
                logger.info("Fichier config.json créé avec succès");
            } catch (IOException e) {
                logger.error("Impossible de créer le fichier config.json", e);
                return;
            }
        }

        // Initialisation du gestionnaire de configuration
        configManager = new ConfigManager(this, configPath);

        // Initialisation du vérificateur de mises à jour
        updateChecker = new UpdateChecker(this.getClass().getAnnotation(Plugin.class).version(), logger);

        // Enregistrement des commandes
        registerCommands();

        // Vérification des mises à jour
        checkForUpdates();

        // The version in this message is written separately from the @Plugin annotation that the
        // update checker reads.
        logger.info("CysaLix v1.2-SNAPSHOT a été activé !");
    }

    private void registerCommands() {
        CommandManager commandManager = server.getCommandManager();
        // Players can use either /lobby or /hub.
        CommandMeta lobbyMeta = commandManager.metaBuilder("lobby")
                .aliases("hub")
                .plugin(this)
                .build();
        // The command meta carries no permission; ReloadCommand checks it when run.
        CommandMeta reloadMeta = commandManager.metaBuilder("jbpreload")
                .plugin(this)
                .build();

        commandManager.register(lobbyMeta, new LobbyCommand());
        commandManager.register(reloadMeta, new ReloadCommand());
    }

    // FIRST makes this listener run before listeners with later orders; it only logs.
    @Subscribe(order = PostOrder.FIRST)
    public void onPreLogin(PreLoginEvent event) {
        logger.info("PreLoginEvent déclenché pour " + event.getUsername());
    }

    // Login is not delayed: the redirect runs later in a scheduler task.
    @Subscribe(order = PostOrder.FIRST)
    public void onPlayerJoin(LoginEvent event) {
        logger.info("LoginEvent déclenché pour " + event.getPlayer().getUsername());

        // Diriger vers un serveur de la liste via une tâche planifiée
        server.getScheduler().buildTask(this, () -> {
            // The result is read when the task runs, not when it was scheduled; a denied login
            // gets no redirect.
            if (event.getResult().isAllowed()) {
                // getAvailableServer blocks on a ping for each configured server, and this
                // scheduled task keeps that wait out of the event handler.
                RegisteredServer targetServer = getAvailableServer(configManager.getServerList());
                if (targetServer != null) {
                    // The connection outcome is not checked; the log line below is written whether
                    // or not the move succeeds.
                    event.getPlayer().createConnectionRequest(targetServer).fireAndForget();
                    logger.info("Joueur " + event.getPlayer().getUsername() + " dirigé vers le serveur " + targetServer.getServerInfo().getName());
                } else {
                    logger.warn("Aucun serveur disponible pour " + event.getPlayer().getUsername());
                }
            }
        }).schedule();
    }

    // Retourne un serveur aléatoire en ligne depuis une liste donnée.
    private RegisteredServer getAvailableServer(List<String> serverList) {
        // Names the proxy does not know are dropped, then each remaining server is pinged one
        // after another; with [server1, server2, server3], server2 unregistered and server3 down,
        // only server1 is left and it is always picked.
        List<RegisteredServer> onlineServers = serverList.stream()
                .map(server::getServer)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .filter(this::isServerOnline)
                .collect(Collectors.toList());

        // An empty config list, or no server answering, returns null, and every caller checks for
        // that.
        if (onlineServers.isEmpty()) {
            logger.warn("Aucun serveur en ligne trouvé");
            return null;
        }
        // nextInt(size) gives an index from 0 to size - 1 with equal chance; with two online
        // servers each is picked about half the time.
        return onlineServers.get(ThreadLocalRandom.current().nextInt(onlineServers.size()));
    }

    // Vérifie si un serveur est en ligne
    private boolean isServerOnline(RegisteredServer server) {
        try {
            // join waits until the ping ends; a failed ping throws out of join and is caught
            // below, so the server counts as offline.
            ServerPing ping = server.ping().join();
            // A ping only counts as online if it reports a version.
            return ping.getVersion() != null;
        } catch (Exception e) {
            logger.error("Erreur lors de la vérification du statut du serveur " + server.getServerInfo().getName(), e);
            return false;
        }
    }

    // Retourne un lobby aléatoire en ligne
    private RegisteredServer getRandomLobby() {
        // Same random choice among online servers, drawn from the lobby list.
        return getAvailableServer(configManager.getLobbyList());
    }

    private void checkForUpdates() {
        // The update check runs in a scheduler task rather than in the init handler.
        server.getScheduler().buildTask(this, () -> {
            updateChecker.checkForUpdates();
        }).schedule();
    }

    private class LobbyCommand implements SimpleCommand {
        @Override
        public void execute(final Invocation invocation) {
            // Console and other non-player sources get no reply.
            if (invocation.source() instanceof Player) {
                Player player = (Player) invocation.source();
                // Pings every lobby while the command runs.
                RegisteredServer lobby = getRandomLobby();
                if (lobby != null) {
                    player.createConnectionRequest(lobby).fireAndForget();
                    player.sendMessage(Component.text("Vous êtes téléporté vers un lobby !"));
                } else {
                    player.sendMessage(Component.text("Aucun lobby disponible."));
                }
            }
        }
    }

    private class ReloadCommand implements SimpleCommand {
        @Override
        public void execute(final Invocation invocation) {
            // Without the cysalix.reload permission nothing is reloaded.
            if (invocation.source().hasPermission("cysalix.reload")) {
                // If the file can't be read or parsed, both lists become empty until the next good
                // reload, so logins and /lobby find no server.
                configManager.reloadConfig();
                invocation.source().sendMessage(Component.text("Configuration rechargée !"));
            } else {
                invocation.source().sendMessage(Component.text("Vous n'avez pas la permission d'utiliser cette commande."));
            }
        }
    }

    public ProxyServer getServer() {
        return server;
    }

    // ConfigManager logs its read errors through this logger.
    public Logger getLogger() {
        return logger;
    }

    public Path getDataDirectory() {
        return dataDirectory;
    }
}
