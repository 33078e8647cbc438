// Stand-in for the game and NeoForge's loader: starts the mod as NeoForge would, then plays console lines from standard input.
package net.neoforged.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

public class ServerConsole {
    private final Path gameDir;
    private final boolean dedicated;
    private final Consumer<String> out;
    // The mod is loaded once per JVM, as the game loads mods once while worlds come and go.
    private static final List<Class<?>> modClasses = new ArrayList<>();
    private static @Nullable ModContainer container;
    private MinecraftServer server;
    private @Nullable ServerPlayer clientPlayer;

    public ServerConsole(Path gameDir, boolean dedicated, Consumer<String> out) {
        this.gameDir = gameDir;
        this.dedicated = dedicated;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        boolean dedicated = false;
        Path dir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--server")) dedicated = true;
            if (args[i].equals("--dir") && i + 1 < args.length) dir = Path.of(args[++i]);
        }
        ServerConsole console = new ServerConsole(dir, dedicated, System.out::println);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            running = console.handle(line);
        }
        if (running) console.handle("stop");
    }

    public MinecraftServer server() {
        return server;
    }

    /** Loads the mod as NeoForge does (once per JVM), then starts the server. */
    public void start() {
        FMLPaths.setGameDir(gameDir);
        if (container == null) loadMod();

        Path worldDir = gameDir.resolve("world");
        server = new MinecraftServer(worldDir, dedicated) {
            @Override
            public void menuOpened(ServerPlayer player, AbstractContainerMenu menu,
                                   Component title, RegistryFriendlyByteBuf data) {
                if (player == clientPlayer) ClientLink.openMenu(player, menu, title, data);
            }

            @Override
            public void menuClosed(ServerPlayer player) {
                if (player == clientPlayer) ClientLink.menuClosed();
            }
        };
        server.setOutput(out);
        PacketDistributor.clientOf = p -> p == clientPlayer ? ClientLink.player() : null;
        PacketDistributor.serverPlayerOfClient = () -> clientPlayer;
        if (!dedicated) ClientLink.connect(server);
        loadConfig(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        reloadData();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // Commands are registered after ServerStartingEvent here; in the game
        // RegisterCommandsEvent fires while the server's data is loaded, before that event.
        registerCommands();
    }

    private void loadMod() {
        FMLEnvironment.dist = dedicated ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        Class<?> modClass = findModClasses();
        String modId = modClass.getAnnotation(Mod.class).value();
        Language.getInstance().loadNamespace(modId);

        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(modId);
        try {
            // Only a constructor taking exactly an IEventBus and a ModContainer, in that order, is
            // tried; NeoForge's loader accepts its parameters in any order and also offers types
            // such as Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modId, e);
        }
        Dist dist = FMLEnvironment.dist;
        for (Class<?> c : modClasses) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && List.of(sub.value()).contains(dist)) {
                // Each bus only posts its own events, so a subscriber on both hears each event once.
                modBus.register(c);
                NeoForge.EVENT_BUS.register(c);
            }
        }
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            // Only these five registries get a RegisterEvent here, whereas NeoForge posts the
            // event once for every registry.
            modBus.post(new RegisterEvent(registry));
        }
        if (!dedicated) ClientLink.registerClient(modBus, container);
        loadConfig(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        if (!dedicated) loadConfig(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        // No setup events such as FMLCommonSetupEvent or FMLClientSetupEvent are posted here,
        // unlike NeoForge's loader.
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    private void loadConfig(ModConfig.Type type, Path dir) {
        IConfigSpec spec = container.getConfigs().get(type);
        if (spec != null) spec.load(dir.resolve(container.getModId() + "-" + type.name().toLowerCase() + ".toml"));
    }

    private void registerCommands() {
        server.resetCommands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(),
                dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED));
    }

    /** Feeds the reload listeners from data/ on the classpath and the world's data packs. */
    private void reloadData() {
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        List<Path> packs = new ArrayList<>(classpathRoots("data"));
        Path datapacks = server.getWorldPath().resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> s = Files.list(datapacks)) {
                // Only folders count as packs here, taken in name order; the game also reads zip
                // files from the datapacks folder.
                s.filter(Files::isDirectory).sorted().forEach(packs::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        MultiPackResourceManager resources = new MultiPackResourceManager(packs);
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(resources);
    }

    /** Classpath directories that hold the given entry (the build's output folders). */
    private static List<Path> classpathRoots(String entry) {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(ServerConsole.class.getClassLoader().getResources(entry))) {
                if (!url.getProtocol().equals("file")) continue;
                Path p = Path.of(url.toURI());
                for (int i = 0; i < Path.of(entry).getNameCount(); i++) p = p.getParent();
                roots.add(p);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    /** Finds the classes beside neoforge.mods.toml, as the loader scans a mod file; returns the @Mod class. */
    private Class<?> findModClasses() {
        Class<?> mod = null;
        for (Path root : classpathRoots("META-INF/neoforge.mods.toml")) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(f).toString().replace('\\', '/').replace('/', '.');
                    Class<?> c = Class.forName(name.substring(0, name.length() - ".class".length()), false, ServerConsole.class.getClassLoader());
                    modClasses.add(c);
                    if (c.isAnnotationPresent(Mod.class)) mod = c;
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        if (mod == null) throw new IllegalStateException("No @Mod class found beside META-INF/neoforge.mods.toml");
        return mod;
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean handle(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return true;
        try {
            return run(trimmed);
        } catch (RuntimeException e) {
            out.accept("Error: " + e);
            return true;
        }
    }

    private boolean run(String line) {
        String[] w = line.split(" +");
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            return true;
        }
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "leave" -> leave(player(w[1]));
            case "client" -> setClient(player(w[1]));
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "explode" -> explode(pos(w, 1), Float.parseFloat(w[4]));
            case "drops" -> {
                for (Entity e : server.overworld().getEntities()) {
                    if (e instanceof ItemEntity item) out.accept("drop at " + item.blockPosition().toShortString() + ": " + describe(item.getItem()));
                }
            }
            case "scores" -> scores();
            case "tab" -> {
                CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse(w[1]));
                out.accept(tab.getDisplayName().getString());
                for (ItemStack s : tab.getDisplayItems()) out.accept("  " + describe(s));
            }
            case "reload" -> {
                reloadData();
                registerCommands();
            }
            case "stop" -> {
                // No ServerStoppingEvent or ServerStoppedEvent is posted here, unlike the game's
                // shutdown.
                for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) leave(p);
                server.saveAll();
                out.accept("Stopping the server");
                return false;
            }
            default -> {
                if (dedicated || !ClientLink.handle(w, line, out)) playerLine(player(w[0]), w, line);
            }
        }
        return true;
    }

    private void playerLine(ServerPlayer p, String[] w, String line) {
        ServerLevel level = p.serverLevel();
        switch (w[1]) {
            case "give" -> {
                ItemStack stack = new ItemStack(item(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                String what = describe(stack);
                if (!p.getInventory().add(stack) || !stack.isEmpty()) p.drop(stack, false);
                out.accept("Gave " + what + " to " + p.getScoreboardName());
            }
            case "hold" -> p.getInventory().selected = Integer.parseInt(w[2]);
            case "inv" -> {
                for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
                    ItemStack s = p.getInventory().getItem(i);
                    if (!s.isEmpty()) out.accept("[" + p.getScoreboardName() + "] slot " + i + ": " + describe(s));
                }
            }
            case "useitem" -> {
                InteractionResultHolder<ItemStack> r = p.getMainHandItem().getItem().use(level, p, InteractionHand.MAIN_HAND);
                if (r.getObject() != p.getMainHandItem()) p.setItemInHand(InteractionHand.MAIN_HAND, r.getObject());
            }
            case "sneak" -> p.setShiftKeyDown(w[2].equals("on"));
            case "gamemode" -> {
                p.setGameMode(GameType.valueOf(w[2].toUpperCase(Locale.ROOT)));
                out.accept(p.getScoreboardName() + "'s game mode is now " + w[2]);
            }
            case "look" -> p.lookAt(pos(w, 2).getCenter());
            case "place" -> {
                BlockPos pos = pos(w, 2);
                p.getMainHandItem().getItem().useOn(new UseOnContext(level, p, InteractionHand.MAIN_HAND, p.getMainHandItem(),
                        new BlockHitResult(pos.getCenter(), Direction.UP, pos, false)));
            }
            case "use" -> {
                BlockPos pos = pos(w, 2);
                BlockState state = level.getBlockState(pos);
                if (!state.isAir()) BlockBehaviour.use(state, level, pos, p, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
            }
            case "break" -> {
                BlockPos pos = pos(w, 2);
                BlockState state = level.getBlockState(pos);
                if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, p)).isCanceled()) return;
                state.getBlock().playerWillDestroy(level, pos, state, p);
                // Breaking ends here with no drops and no tool or game-mode check; the game goes
                // on to let the block drop its loot when the player can harvest it.
                level.removeBlock(pos, false);
            }
            case "kill" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(w[2]));
                Mob mob = type.create(level);
                mob.setPos(p.getX() + 2, p.getY(), p.getZ());
                // Only the event is posted: the mob is never added to the level and never dies, so
                // it leaves no loot or experience as it would in the game.
                NeoForge.EVENT_BUS.post(new LivingDeathEvent(mob, new DamageSource(p)));
                out.accept(p.getScoreboardName() + " killed " + w[2]);
            }
            case "craft" -> {
                ItemStack crafted = new ItemStack(item(w[2]), Integer.parseInt(w[3]));
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, crafted.copy(), p.getInventory()));
                String what = describe(crafted);
                if (!p.getInventory().add(crafted) || !crafted.isEmpty()) p.drop(crafted, false);
                out.accept(p.getScoreboardName() + " crafted " + what);
            }
            case "slot" -> {
                if (p.containerMenu == null) throw new IllegalStateException(p.getScoreboardName() + " has no menu open");
                boolean shift = w.length > 3 && w[3].equals("shift");
                p.containerMenu.clicked(Integer.parseInt(w[2]), 0, shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, p);
                p.containerMenu.broadcastChanges();
            }
            case "close" -> p.closeContainer();
            case "pickup" -> {
                // Every item entity in the level is taken at once, with no range or pickup delay
                // as in the game, and no pickup event is posted.
                for (Entity e : level.getEntities()) {
                    if (e instanceof ItemEntity item) {
                        p.getInventory().add(item.getItem());
                        if (item.getItem().isEmpty()) item.discard();
                    }
                }
            }
            default -> {
                if (w[1].startsWith("/")) {
                    server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line.substring(line.indexOf('/')));
                } else {
                    out.accept("Unknown line: " + line);
                }
            }
        }
    }

    private void join(String name, boolean op) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile);
        // Every player starts at this fixed spot here, whereas the game places a new player at the
        // world's spawn.
        p.setPos(0.5, 64, 0.5);
        if (op) server.getPlayerList().op(profile);
        out.accept(name + " joined the game");
        if (!dedicated && clientPlayer == null) setClient(p);
        server.getPlayerList().placeNewPlayer(p);
    }

    private void leave(ServerPlayer p) {
        server.getPlayerList().remove(p);
        out.accept(p.getScoreboardName() + " left the game");
        if (p == clientPlayer) setClient(null);
    }

    private void setClient(@Nullable ServerPlayer p) {
        if (dedicated) throw new IllegalStateException("A dedicated server has no client");
        clientPlayer = p;
        ClientLink.setPlayer(p);
    }

    private void tick() {
        server.tickServer();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // A null containerMenu means no menu is open here; in the game the field falls back to
            // the player's inventory menu and is not null.
            if (p.containerMenu == null) continue;
            if (p.containerMenu.stillValid(p)) {
                p.containerMenu.broadcastChanges();
            } else {
                p.closeContainer();
            }
        }
        if (!dedicated) ClientLink.tick();
    }

    private void explode(BlockPos center, float radius) {
        ServerLevel level = server.overworld();
        Explosion explosion = new Explosion(level, center.getCenter(), radius);
        // Only Detonate is posted, with an empty entity list, and the listed blocks are removed
        // without drops; in the game ExplosionEvent.Start comes first, entities in range are
        // listed and hit, and broken blocks can drop items.
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, explosion, new ArrayList<>()));
        for (BlockPos pos : explosion.getToBlow()) level.removeBlock(pos, false);
    }

    private void scores() {
        Objective o = server.getScoreboard().getDisplayObjective(DisplaySlot.LIST);
        if (o == null) {
            out.accept("No objective on the tab list");
            return;
        }
        out.accept("Tab list: " + o.getDisplayName().getString());
        server.getScoreboard().listScores(o).forEach((holder, score) -> out.accept("  " + holder + ": " + score));
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player " + name + " online");
        return p;
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static String describe(ItemStack stack) {
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " (" + stack.getHoverName().getString() + ")";
    }
}
