/*
 * Loads the server and lobby name lists from a JSON config file with Gson and holds them for the
 * plugin; the constructor loads once and reloadConfig reads the file again, replacing both lists.
 */
package org.CysaLix.cysaLix;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ConfigManager {

    private final CysaLix plugin;
    private final Path configPath;
    private List<String> serverList;
    private List<String> lobbyList;

    public ConfigManager(CysaLix plugin, Path configPath) {
        this.plugin = plugin;
        this.configPath = configPath;
        loadConfig();
    }

    public void loadConfig() {
        try {
            // The file is read with the platform default charset; an empty file makes fromJson
            // return null, which is handled just below.
            String content = new String(Files.readAllBytes(configPath));
            Gson gson = new Gson();
            ConfigData configData = gson.fromJson(content, ConfigData.class);
            if (configData == null) {
                configData = new ConfigData();
            }
            serverList = configData.servers;
            lobbyList = configData.lobbies;
        } catch (IOException | JsonParseException e) {
            // Any read or parse failure leaves both lists empty and discards the lists from an
            // earlier successful load.
            plugin.getLogger().error("Erreur lors de la lecture de config.json", e);
            serverList = new ArrayList<>();
            lobbyList = new ArrayList<>();
        }
    }

    public void reloadConfig() {
        loadConfig();
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getServerList() {
        return serverList;
    }

    public List<String> getLobbyList() {
        return lobbyList;
    }

    private static class ConfigData {
        List<String> servers = new ArrayList<>();
        List<String> lobbies = new ArrayList<>();
    }
}
