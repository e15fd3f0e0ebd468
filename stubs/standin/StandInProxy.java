// Stand-in for the Velocity proxy, which is not served here: it loads CysaLix, fires its events,
// runs typed commands and pings the backends NAME=HOST:PORT over TCP.
package standin;

import com.google.inject.Guice;
import com.velocitypowered.api.command.*;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.*;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.*;
import com.velocitypowered.api.proxy.server.*;
import com.velocitypowered.api.scheduler.Scheduler;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.kyori.adventure.text.*;

import org.CysaLix.cysaLix.CysaLix;
import org.slf4j.*;

public class StandInProxy implements ProxyServer, CommandManager, Scheduler {

    private final Map<String, RegisteredServer> servers = new HashMap<>();
    private final Map<String, SimpleCommand> commands = new HashMap<>();
    private final Consumer<String> out;
    private final Object plugin;

    public StandInProxy(Logger logger, Path dataDirectory, Consumer<String> out, String... backends) {
        this.out = out;
        for (String backend : backends) {
            String[] parts = backend.split("[=:]");
            servers.put(parts[0], new Backend(new ServerInfo(parts[0], new InetSocketAddress(parts[1], Integer.parseInt(parts[2])))));
        }
        plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(logger);
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(dataDirectory);
        }).getInstance(CysaLix.class);
        fire(new ProxyInitializeEvent());
    }

    public static void main(String[] args) {
        StandInProxy proxy = new StandInProxy(LoggerFactory.getLogger("cysalix"), Path.of("plugins", "cysalix"), System.out::println, args);
        new Scanner(System.in).useDelimiter("\\R").forEachRemaining(proxy::type);
    }

    // "login NAME", "NAME: COMMAND" (as that player) or "COMMAND" (as the console).
    public void type(String line) {
        String[] parts = line.split(":", 2);
        if (line.startsWith("login ")) {
            Player player = player(line.substring(6).trim());
            fire(new PreLoginEvent(player.getUsername()));
            fire(new LoginEvent(player, () -> true));
        } else if (!line.isBlank()) {
            CommandSource source = parts.length == 2 ? player(parts[0].trim()) : new Source(null);
            SimpleCommand command = commands.get(parts[parts.length - 1].trim().split(" ")[0]);
            if (command != null) {
                command.execute(() -> source);
            }
        }
    }

    public void fire(Object event) {
        for (Method method : plugin.getClass().getMethods()) {
            // Handlers run at once on the caller's thread and Subscribe order is ignored, unlike
            // Velocity, which dispatches asynchronously and sorts handlers by PostOrder.
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(plugin, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // The console (no name) has every permission; players have none, as there is no permission plug-in here.
    private class Source implements CommandSource {
        final String name;

        Source(String name) {
            this.name = name;
        }

        @Override
        public boolean hasPermission(String permission) {
            return name == null;
        }

        @Override
        public void sendMessage(Component message) {
            out.accept((name == null ? "" : "[" + name + "] ") + ((TextComponent) message).content());
        }
    }

    private class Connected extends Source implements Player {
        Connected(String name) {
            super(name);
        }

        @Override
        public String getUsername() {
            return name;
        }

        @Override
        public ConnectionRequestBuilder createConnectionRequest(RegisteredServer server) {
            // Only prints the target; unlike Velocity, no connection is made.
            return () -> out.accept(name + " -> " + server.getServerInfo().getName());
        }
    }

    public Player player(String name) {
        return new Connected(name);
    }

    @Override
    public CommandManager getCommandManager() {
        return this;
    }

    @Override
    public Scheduler getScheduler() {
        return this;
    }

    @Override
    public Optional<RegisteredServer> getServer(String name) {
        return Optional.ofNullable(servers.get(name));
    }

    private record Backend(ServerInfo getServerInfo) implements RegisteredServer {
        @Override
        public CompletableFuture<ServerPing> ping() {
            try (Socket socket = new Socket()) {
                socket.connect(getServerInfo.getAddress(), 1000);
                // Only a TCP connect with a fixed version string, unlike Velocity, which sends a
                // Minecraft status ping and returns the server's reply.
                return CompletableFuture.completedFuture(new ServerPing("stand-in"));
            } catch (IOException e) {
                return CompletableFuture.failedFuture(e);
            }
        }
    }

    @Override
    public CommandMeta.Builder metaBuilder(String alias) {
        return new CommandMeta.Builder(new ArrayList<>(List.of(alias)));
    }

    @Override
    public void register(CommandMeta meta, SimpleCommand command) {
        meta.aliases().forEach(alias -> commands.put(alias, command));
    }

    @Override
    public TaskBuilder buildTask(Object plugin, Runnable task) {
        // schedule() runs the task at once on the caller's thread, unlike Velocity's scheduler,
        // which runs it on its own threads.
        return task::run;
    }
}
