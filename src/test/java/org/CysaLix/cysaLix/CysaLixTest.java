/*
 * Drives the CysaLix plug-in through StandInProxy: each test may write config.json into a
 * temporary folder, builds a proxy that loads the plug-in and fires its start-up event, then types
 * login lines and commands. Player and console messages and connection requests land in out, and
 * every Logger call lands in log, so the tests assert on both lists. One HTTP server, started once
 * for the class, answers update checks with the static latestVersion and status. It also counts as
 * the online backend for server1 and lobby1, because a TCP connect to it succeeds.
 */
package org.CysaLix.cysaLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velocitypowered.api.event.connection.LoginEvent;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;

import standin.StandInProxy;

// server1 and lobby1 are online (the update server), server2 is offline.
class CysaLixTest {

    /**
     * The update server's handler reads these on each request, so a test can switch the answer
     * between checks; being static, a value set in one test remains for later ones.
     */
    static String latestVersion = "";
    static int status = 200;
    static String[] backends;

    @TempDir
    Path dir;
    StandInProxy proxy;
    final List<String> out = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    /**
     * Records each call as its method name plus first argument, so error(msg, e) is stored as
     * "error msg" and the exception is dropped.
     */
    final Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] {Logger.class},
            (proxy, method, args) -> log.add(method.getName() + " " + args[0]));

    @BeforeAll
    static void startServers() throws Exception {
        HttpServer updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updates.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, latestVersion.length());
            exchange.getResponseBody().write(latestVersion.getBytes());
            exchange.close();
        });
        updates.start();
        String address = "127.0.0.1:" + updates.getAddress().getPort();
        System.setProperty("cysalix.updateUrl", "http://" + address);
        // The socket closes when this block ends, so server2 gets a port nothing should be
        // listening on and its ping fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            backends = new String[] {"server1=" + address, "lobby1=" + address, "server2=127.0.0.1:" + closed.getLocalPort()};
        }
    }

    void start(String config, String... lines) throws Exception {
        if (config != null) {
            Files.writeString(dir.resolve("config.json"), config);
        }
        // Building the proxy already fires the start-up event, which is why config.json must be
        // written before this line and not after.
        proxy = new StandInProxy(logger, dir, out::add, backends);
        List.of(lines).forEach(proxy::type);
    }

    @Test
    void startUpWritesDefaultConfigAndRegistersCommands() throws Exception {
        // No config is written, so the expected file comes from the plug-in; hub acts as a second
        // lobby alias, and lobby2 is not a backend here, which leaves lobby1.
        start(null, "bob: lobby", "bob: hub", "lobby", "jbpreload");
        assertEquals("{\n  \"servers\": [\"server1\", \"server2\", \"server3\"],\n  \"lobbies\": [\"lobby1\", \"lobby2\"]\n}",
                Files.readString(dir.resolve("config.json")));
        assertTrue(log.contains("info CysaLix v1.2-SNAPSHOT a été activé !"));
        assertEquals(List.of("bob -> lobby1", "[bob] Vous êtes téléporté vers un lobby !", "bob -> lobby1",
                "[bob] Vous êtes téléporté vers un lobby !", "Configuration rechargée !"), out);
    }

    @Test
    void startUpStopsWhenTheFolderFails() throws Exception {
        // The data folder lies under a regular file, so it cannot be created; the single log line
        // and empty out show start-up stops there and jbpreload is never registered.
        new StandInProxy(logger, Files.createFile(dir.resolve("file")).resolve("cysalix"), out::add).type("jbpreload");
        assertEquals(List.of("error Impossible de créer le dossier du plugin"), log);
        assertEquals(List.of(), out);
    }

    @Test
    void preLoginIsLogged() throws Exception {
        start(null, "login alice");
        assertTrue(log.contains("info PreLoginEvent déclenché pour alice"));
    }

    @Test
    void loginGoesToAnOnlineServerOnly() throws Exception {
        start("{\"servers\": [\"server1\", \"server2\", \"ghost\"]}");
        // Repeated so that a login sent on any try to offline server2 or unregistered ghost would
        // show up in out.
        for (int i = 0; i < 10; i++) {
            proxy.type("login alice");
        }
        assertEquals(List.of("alice -> server1"), out.stream().distinct().toList());
        assertTrue(log.contains("info Joueur alice dirigé vers le serveur server1"));
    }

    @Test
    void loginWithNoServerOnlineOrDeniedStaysPut() throws Exception {
        start("{\"servers\": [\"server2\"]}", "login bob");
        assertTrue(log.contains("warn Aucun serveur disponible pour bob"));
        log.clear();
        proxy.fire(new LoginEvent(proxy.player("carol"), () -> false));
        assertEquals(List.of("info LoginEvent déclenché pour carol"), log);
        assertEquals(List.of(), out);
    }

    @Test
    void reloadNeedsPermissionAndReadsConfigAgain() throws Exception {
        start("{\"lobbies\": [\"lobby2\", \"server2\"]}");
        // Rewritten after start-up, so alice's first lobby command still sees only lobby2 and
        // server2, and only the console's reload, not bob's, picks up lobby1.
        Files.writeString(dir.resolve("config.json"), "{\"lobbies\": [\"lobby1\"]}");
        List.of("bob: jbpreload", "alice: lobby", "jbpreload", "alice: lobby").forEach(proxy::type);
        assertEquals(List.of("[bob] Vous n'avez pas la permission d'utiliser cette commande.", "[alice] Aucun lobby disponible.",
                "Configuration rechargée !", "alice -> lobby1", "[alice] Vous êtes téléporté vers un lobby !"), out);
    }

    @Test
    void unreadableConfigGivesEmptyLists() throws Exception {
        // Each start builds a new proxy on the same folder and adds one no-lobby line to out,
        // giving four with the directory case.
        for (String config : List.of("", "{", "{}")) {
            start(config, "login alice", "alice: lobby");
        }
        Files.delete(dir.resolve("config.json"));
        Files.createDirectory(dir.resolve("config.json"));
        start(null, "login alice", "alice: lobby");
        assertTrue(log.contains("error Erreur lors de la lecture de config.json"));
        assertEquals(Collections.nCopies(4, "[alice] Aucun lobby disponible."), out);
    }

    @Test
    void startUpReportsNewerVersionAndUpdateFailuresAreLogged() throws Exception {
        latestVersion = "1.3";
        start(null);
        // Status 500 makes openStream throw an IOException, which UpdateChecker logs as an error;
        // back at 200, the matching version is logged as up to date.
        status = 500;
        new UpdateChecker("1.3", logger).checkForUpdates();
        status = 200;
        new UpdateChecker("1.3", logger).checkForUpdates();
        assertTrue(log.contains("warn Une nouvelle version de CysaLix est disponible : v1.3 (version actuelle : v1.2-SNAPSHOT)"));
        assertTrue(log.contains("error Impossible de vérifier les mises à jour depuis " + System.getProperty("cysalix.updateUrl")));
        assertTrue(log.contains("info CysaLix est à jour (v1.3)"));
    }
}
