package org.CysaLix.cysaLix;

import java.io.InputStream;
import java.net.URI;

import org.slf4j.Logger;

/**
 * Logs whether the latest version, read as plain text from UPDATE_URL or the system property
 * cysalix.updateUrl, differs from the running one.
 */
public class UpdateChecker {

    private static final String UPDATE_URL = "https://example.com/cysalix/version.txt";

    private final String currentVersion;
    private final Logger logger;

    public UpdateChecker(String currentVersion, Logger logger) {
        this.currentVersion = currentVersion;
        this.logger = logger;
    }

    // An unreachable address or an error status is logged, never thrown.
    public void checkForUpdates() {
        String url = System.getProperty("cysalix.updateUrl", UPDATE_URL);
        try (InputStream in = URI.create(url).toURL().openStream()) {
            String latestVersion = new String(in.readAllBytes()).trim();
            if (latestVersion.equals(currentVersion)) {
                logger.info("CysaLix est à jour (v" + currentVersion + ")");
            } else {
                logger.warn("Une nouvelle version de CysaLix est disponible : v" + latestVersion + " (version actuelle : v" + currentVersion + ")");
            }
        } catch (Exception e) {
            logger.error("Impossible de vérifier les mises à jour depuis " + url, e);
        }
    }
}
