/*
 * Registers the /eco command tree on the server and carries out each branch: showing balances,
 * giving, setting and paying money, withdrawing money as coin items, reloading quest and sell
 * price files, and inspecting or reassigning market blocks and payment buttons. Money commands
 * read and change EconomySavedData for the player's level, then push the new balance to that
 * player through EconomySync so the client display stays current. Block commands find their block
 * entity with a ray cast from the player's eyes, change it, then flag it so clients refresh and
 * the chunk is saved. Each executor returns 1 on success and 0 on failure, which Brigadier reports
 * as the command result.
 */
package pl.elmevex.simpleeconomy.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.api.IEconomyHook;
import pl.elmevex.simpleeconomy.api.SimpleEconomyAPI;
import pl.elmevex.simpleeconomy.block.entity.MarketBlockEntity;
import pl.elmevex.simpleeconomy.block.entity.PaymentButtonBlockEntity;
import pl.elmevex.simpleeconomy.economy.EconomySavedData;
import pl.elmevex.simpleeconomy.network.EconomySync;
import pl.elmevex.simpleeconomy.network.QuestSync;
import pl.elmevex.simpleeconomy.quests.QuestConfigFileLoader;
import pl.elmevex.simpleeconomy.quests.QuestManager;
import pl.elmevex.simpleeconomy.registry.ModItems;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;
import pl.elmevex.simpleeconomy.sell.SellPriceManager;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

/**
 * Holds only static members; the class is never instantiated and its state lives in the saved data
 * and block entities that the commands change.
 */
public class EconomyCommands {

    /**
     * Largest amount a single /eco withdraw accepts. The check runs before any money is taken, so
     * a request of 501 leaves the balance untouched and only sends the too_large message.
     */
    private static final long MAX_WITHDRAW_COINS = 500;

    private EconomyCommands() {
        // Private constructor to prevent instantiation
    }

    /**
     * Builds every subcommand under the literal "eco" in one nested builder chain. A requires()
     * predicate on a node hides that node and all its children from sources that fail it. Levels 2
     * and 4 are Minecraft operator permission levels. Every executor that calls
     * getPlayerOrException fails with a command exception when the source is not a player, such as
     * the server console.
     */
    public static void register(@NotNull CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                literal("eco")

                        .then(literal("balance")
                                .executes(ctx -> {
                                    // With no argument, the caller views their own balance, so the
                                    // caller is both viewer and target.
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    showBalance(ctx.getSource(), p, p);
                                    return 1;
                                })
                                .then(argument("player", EntityArgument.player())
                                        .executes(ctx -> {
                                            // Any player may name another online player here,
                                            // because this branch has no requires() check.
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                            ServerPlayer viewer = ctx.getSource().getPlayerOrException();
                                            showBalance(ctx.getSource(), viewer, target);
                                            return 1;
                                        })
                                )
                        )

                        .then(literal("give")
                                .requires(src -> src.hasPermission(2))
                                .then(argument("player", EntityArgument.player())
                                        .then(argument("amount", LongArgumentType.longArg(Long.MIN_VALUE))
                                                .executes(ctx -> {
                                                    // The lower bound of Long.MIN_VALUE lets the amount
                                                    // be negative, so give can also subtract: for
                                                    // example, an amount of -50 on a balance of 200 is
                                                    // passed to addBalance as -50.
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    long amount = LongArgumentType.getLong(ctx, "amount");
                                                    EconomySavedData data = EconomySavedData.get(target.serverLevel());
                                                    MinecraftServer server = target.getServer();
                                                    // The change goes through addBalance with the server
                                                    // and player object, not just the UUID, so the saved
                                                    // data gets the context it asks for.
                                                    data.addBalance(server, target, amount);
                                                    // The balance is read back after the change, so the
                                                    // client gets the stored total rather than the
                                                    // delta. For example, giving 50 on a balance of 200
                                                    // syncs 200 + 50 = 250.
                                                    EconomySync.sync(target, data.getBalance(target.getUUID()));
                                                    // The true flag also sends the message to other
                                                    // operators and the server log, since this changes
                                                    // someone else's money.
                                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.add", MoneyFormatter.formatWithCurrencyComponent(amount), target.getName().getString()), true);
                                                    return 1;
                                                })
                                        )
                                )
                        )

                        .then(literal("set")
                                .requires(src -> src.hasPermission(2))
                                .then(argument("player", EntityArgument.player())
                                        .then(argument("amount", LongArgumentType.longArg(Long.MIN_VALUE))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    long amount = LongArgumentType.getLong(ctx, "amount");
                                                    EconomySavedData data = EconomySavedData.get(target.serverLevel());
                                                    MinecraftServer server = target.getServer();
                                                    // Unlike give, set replaces the balance outright,
                                                    // and negative values pass the argument bounds here
                                                    // as well.
                                                    data.setBalance(server, target, amount);
                                                    // The argument itself is sent as the new balance
                                                    // instead of being read back from the saved data.
                                                    EconomySync.sync(target, amount);
                                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.set", target.getName().getString(), MoneyFormatter.formatWithCurrencyComponent(amount)), true);
                                                    return 1;
                                                })
                                        )
                                )
                        )

                        .then(literal("pay")
                                // Only players can use /eco pay
                                .then(argument("player", EntityArgument.player())
                                        .then(argument("amount", LongArgumentType.longArg(1))
                                                .executes(ctx -> {
                                                    // The sender is resolved first, so a console source
                                                    // fails here before any balance is touched.
                                                    ServerPlayer sender = ctx.getSource().getPlayerOrException();
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    long amount = LongArgumentType.getLong(ctx, "amount");
                                                    // Comparing UUIDs rejects paying oneself before any
                                                    // balance is read. The argument minimum of 1 already
                                                    // rules out zero and negative transfers.
                                                    if (sender.getUUID().equals(target.getUUID())) {
                                                        ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.pay.self"));
                                                        return 0;
                                                    }
                                                    EconomySavedData data = EconomySavedData.get(sender.serverLevel());
                                                    // Both players' balances are looked up in the data
                                                    // for the sender's level, and the funds check uses
                                                    // that one value. For example, a balance of 30 with
                                                    // an amount of 40 fails because 30 < 40, and neither
                                                    // balance changes.
                                                    long senderBalance = data.getBalance(sender.getUUID());
                                                    if (senderBalance < amount) {
                                                        ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.pay.not_enough", MoneyFormatter.formatWithCurrencyComponent(amount)));
                                                        return 0;
                                                    }
                                                    MinecraftServer server = sender.getServer();
                                                    // The amount is taken from the sender before it is
                                                    // added to the target. Both go through addBalance,
                                                    // and both players are then synced with their stored
                                                    // totals.
                                                    data.addBalance(server, sender, -amount);
                                                    data.addBalance(server, target, amount);
                                                    EconomySync.sync(sender, data.getBalance(sender.getUUID()));
                                                    EconomySync.sync(target, data.getBalance(target.getUUID()));
                                                    // Each side gets its own private system message
                                                    // rather than a command feedback line, so the target
                                                    // learns of the payment even though they did not run
                                                    // the command.
                                                    sender.sendSystemMessage(Component.translatable("command.simpleeconomy.pay.sent", MoneyFormatter.formatWithCurrencyComponent(amount), target.getName()));
                                                    target.sendSystemMessage(Component.translatable("command.simpleeconomy.pay.received", MoneyFormatter.formatWithCurrencyComponent(amount), sender.getName()));
                                                    return 1;
                                                })
                                        )
                                )
                        )

                        .then(literal("withdraw")
                                .then(argument("amount", LongArgumentType.longArg(1))
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            long amount = LongArgumentType.getLong(ctx, "amount");
                                            // The cap is checked before the economy hook, so an
                                            // oversized request never withdraws anything.
                                            if (amount > MAX_WITHDRAW_COINS) {
                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.withdraw.too_large", MoneyFormatter.formatWithCurrencyComponent(MAX_WITHDRAW_COINS)));
                                                return 0;
                                            }
                                            // Withdrawal goes through the shared API hook instead
                                            // of EconomySavedData directly. When no hook is set,
                                            // the command ends with result 0 and sends no message.
                                            IEconomyHook eco = SimpleEconomyAPI.ECONOMY;
                                            if (eco == null) return 0;
                                            // A false result from withdraw is reported with the
                                            // same not-enough-money message used by pay, and no
                                            // coins are created.
                                            if (!eco.withdraw(player, amount)) {
                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.pay.not_enough", MoneyFormatter.formatWithCurrencyComponent(amount)));
                                                return 0;
                                            }
                                            // Coins are handed out only after withdraw succeeded.
                                            // giveCoins then syncs the lowered balance to the
                                            // client.
                                            giveCoins(player, amount);
                                            player.sendSystemMessage(Component.translatable("command.simpleeconomy.withdraw.success", MoneyFormatter.formatWithCurrencyComponent(amount)));
                                            return 1;
                                        })
                                )
                        )

                        .then(literal("quests")
                                .then(literal("reload")
                                        .requires(src -> src.hasPermission(2))
                                        .executes(ctx -> {
                                            // reloadIfEnabled reports whether the quest file
                                            // loader is in use. When it is not, nothing is
                                            // reloaded and the command fails with the disabled
                                            // message.
                                            boolean used = QuestConfigFileLoader.reloadIfEnabled();
                                            if (!used) {
                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.quests.reload.disabled"));
                                                return 0;
                                            }
                                            // The success message includes the quest config
                                            // directory, so the operator can see which folder was
                                            // read.
                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.quests.reload.success", QuestConfigFileLoader.baseDir().toString()), true);
                                            return 1;
                                        })
                                )
                                .executes(ctx -> {
                                    // Bare /eco quests, with no subcommand, is for players: it
                                    // opens the quest screen.
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    // When quests are off, the command still returns 1 and sends a
                                    // plain, unlogged success message instead of a failure.
                                    if (!QuestManager.questsEnabled()) {
                                        ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.quests.disabled"), false);
                                        return 1;
                                    }
                                    // The screen is opened before the status is sent, so the
                                    // status arrives for a screen that is already open.
                                    QuestSync.openScreen(player);
                                    QuestSync.sendStatus(player);
                                    return 1;
                                })
                        )

                        .then(literal("sellprices")
                                .then(literal("reload")
                                        .requires(src -> src.hasPermission(2))
                                        .executes(ctx -> {
                                            // The reload takes effect before the message is built,
                                            // so the count and path shown are the ones just
                                            // loaded.
                                            SellPriceManager.reload();
                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.sellprices.reloaded", SellPriceManager.getLoadedCount(), SellPriceManager.filePath().toString()), true);
                                            return 1;
                                        })
                                )
                                .then(literal("generate")
                                        .requires(src -> src.hasPermission(4)) // OP level 4
                                        .executes(ctx -> generateSellPrices(ctx.getSource(), false))
                                        .then(argument("overwrite", BoolArgumentType.bool())
                                                .executes(ctx -> generateSellPrices(ctx.getSource(), BoolArgumentType.getBool(ctx, "overwrite")))
                                        )
                                )
                        )

                        .then(literal("market")
                                .then(literal("info")
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            // Returns null when the ray cast misses or hits a
                                            // block that is not a market, and both cases get the
                                            // same not_looking failure.
                                            MarketBlockEntity market = getLookedAtMarket(player);
                                            if (market == null) {
                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.market.not_looking"));
                                                return 0;
                                            }
                                            // A null owner means the market was never assigned,
                                            // which is shown as having no owner.
                                            if (market.getOwner() == null) {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.market.info.none"), false);
                                                return 1;
                                            }
                                            // ZERO_UUID marks a market owned by the server itself.
                                            // This check comes after the null check so that
                                            // getOwner is known to be non-null here.
                                            if (MarketBlockEntity.ZERO_UUID.equals(market.getOwner())) {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.market.info.server"), false);
                                                return 1;
                                            }
                                            MinecraftServer server = player.getServer();
                                            // The owner's name can only be shown when they are
                                            // online. Otherwise the raw UUID string is printed.
                                            ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(market.getOwner());
                                            if (ownerPlayer != null) {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.market.info.player", ownerPlayer.getName()), false);
                                            } else {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.market.info.uuid", market.getOwner().toString()), false);
                                            }
                                            return 1;
                                        })
                                )
                                .then(literal("server")
                                        .requires(src -> src.hasPermission(4))
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            MarketBlockEntity market = getLookedAtMarket(player);
                                            if (market == null) {
                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.market.not_looking"));
                                                return 0;
                                            }
                                            // Sets server ownership by writing the ZERO_UUID
                                            // marker, which the info branch above then reports as
                                            // the server. Only the permission level is checked,
                                            // not the current owner.
                                            market.setOwnerUuid(MarketBlockEntity.ZERO_UUID);
                                            // Without this step, clients would keep showing the
                                            // old block entity data and the chunk might not be
                                            // saved with the new owner.
                                            markMarketUpdated(market);
                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.market.owner_set_server"), true);
                                            return 1;
                                        })
                                )
                                .then(literal("setowner")
                                        .requires(src -> src.hasPermission(4))
                                        .then(argument("player", EntityArgument.player())
                                                .executes(ctx -> {
                                                    ServerPlayer admin = ctx.getSource().getPlayerOrException();
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    // The market is found from the admin's view, not the
                                                    // target's, so the admin must be looking at the
                                                    // block while naming any online player.
                                                    MarketBlockEntity market = getLookedAtMarket(admin);
                                                    if (market == null) {
                                                        ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.market.not_looking"));
                                                        return 0;
                                                    }
                                                    // The setOwner overload takes the player object,
                                                    // unlike the server branch, which passes a raw UUID.
                                                    market.setOwner(target);
                                                    markMarketUpdated(market);
                                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.market.owner_set_player", target.getName()), true);
                                                    return 1;
                                                })
                                        )
                                )
                        )

                        .then(literal("paybutton")
                                .requires(src -> src.getEntity() instanceof ServerPlayer)
                                .then(literal("info")
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            PaymentButtonBlockEntity be = getLookedAtPayButton(player);
                                            if (be == null) {
                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_looking"));
                                                return 0;
                                            }
                                            // A button counts as unconfigured when it has no payee
                                            // or a non-positive amount, and this is checked before
                                            // the ZERO_UUID test.
                                            if (be.getTarget() == null || be.getAmount() <= 0) {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.info.not_configured"), false);
                                                return 1;
                                            }
                                            // A ZERO_UUID target means payments go to the server.
                                            // The translated word for server fills the name slot
                                            // of the same info message used for players.
                                            if (PaymentButtonBlockEntity.ZERO_UUID.equals(be.getTarget())) {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.info", Component.translatable("word.simpleeconomy.server"), MoneyFormatter.formatWithCurrencyComponent(be.getAmount())), false);
                                                return 1;
                                            }
                                            MinecraftServer server = player.getServer();
                                            // As with market owners, the payee's name is used only
                                            // while they are online, and an offline payee is shown
                                            // by UUID.
                                            ServerPlayer targetPlayer = server.getPlayerList().getPlayer(be.getTarget());
                                            if (targetPlayer != null) {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.info", targetPlayer.getName(), MoneyFormatter.formatWithCurrencyComponent(be.getAmount())), false);
                                            } else {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.info.uuid", be.getTarget().toString(), MoneyFormatter.formatWithCurrencyComponent(be.getAmount())), false);
                                            }
                                            return 1;
                                        })
                                )
                                .then(literal("set")
                                        .then(literal("server")
                                                .then(argument("amount", LongArgumentType.longArg(1))
                                                        .executes(ctx -> {
                                                            // Each configuring branch repeats the same order:
                                                            // find the button, check canConfigure, change it,
                                                            // then mark it updated. Skipping the mark would
                                                            // leave clients and the saved chunk with stale data.
                                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                                            long amount = LongArgumentType.getLong(ctx, "amount");
                                                            PaymentButtonBlockEntity be = getLookedAtPayButton(player);
                                                            if (be == null) {
                                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_looking"));
                                                                return 0;
                                                            }
                                                            // canConfigure decides who may change the button. A
                                                            // refused player gets not_owner and the button stays
                                                            // as it was.
                                                            if (!be.canConfigure(player)) {
                                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_owner"));
                                                                return 0;
                                                            }
                                                            // configureServer takes only the amount, because the
                                                            // payee is the server.
                                                            be.configureServer(amount);
                                                            markBlockEntityUpdated(be);
                                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.set", Component.translatable("word.simpleeconomy.server"), MoneyFormatter.formatWithCurrencyComponent(amount)), true);
                                                            return 1;
                                                        })
                                                )
                                        )
                                        .then(argument("player", EntityArgument.player())
                                                .then(argument("amount", LongArgumentType.longArg(1))
                                                        .executes(ctx -> {
                                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                            long amount = LongArgumentType.getLong(ctx, "amount");
                                                            PaymentButtonBlockEntity be = getLookedAtPayButton(player);
                                                            if (be == null) {
                                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_looking"));
                                                                return 0;
                                                            }
                                                            if (!be.canConfigure(player)) {
                                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_owner"));
                                                                return 0;
                                                            }
                                                            // The target can be any online player, including the
                                                            // caller. The argument minimum of 1 keeps the amount
                                                            // positive, so a button set this way passes the
                                                            // configured check in info.
                                                            be.configure(target, amount);
                                                            markBlockEntityUpdated(be);
                                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.set", target.getName(), MoneyFormatter.formatWithCurrencyComponent(amount)), true);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )

                                .then(literal("label")
                                        .then(argument("text", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                                    // greedyString takes the rest of the input, spaces
                                                    // included, so a label of several words needs no
                                                    // quotes.
                                                    String text = StringArgumentType.getString(ctx, "text");
                                                    PaymentButtonBlockEntity be = getLookedAtPayButton(player);
                                                    if (be == null) {
                                                        ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_looking"));
                                                        return 0;
                                                    }
                                                    if (!be.canConfigure(player)) {
                                                        ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_owner"));
                                                        return 0;
                                                    }
                                                    // The text is stored exactly as typed; nothing here
                                                    // limits its length or content.
                                                    be.setLabel(text);
                                                    markBlockEntityUpdated(be);
                                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.label", text), true);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(literal("owner")
                                        .then(literal("info")
                                                .executes(ctx -> {
                                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                                    PaymentButtonBlockEntity be = getLookedAtPayButton(player);
                                                    if (be == null) {
                                                        ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_looking"));
                                                        return 0;
                                                    }
                                                    // Reports the button's owner, which is separate from
                                                    // its payee. Null, ZERO_UUID, online player and
                                                    // offline UUID are handled in the same order as the
                                                    // market info branch.
                                                    if (be.getOwner() == null) {
                                                        ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.owner.info.none"), false);
                                                        return 1;
                                                    }
                                                    if (PaymentButtonBlockEntity.ZERO_UUID.equals(be.getOwner())) {
                                                        ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.owner.info.server"), false);
                                                        return 1;
                                                    }
                                                    MinecraftServer server = player.getServer();
                                                    ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(be.getOwner());
                                                    if (ownerPlayer != null) {
                                                        ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.owner.info.player", ownerPlayer.getName()), false);
                                                    } else {
                                                        ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.owner.info.uuid", be.getOwner().toString()), false);
                                                    }
                                                    return 1;
                                                })
                                        )
                                        .then(literal("server")
                                                .requires(src -> src.hasPermission(4))
                                                .executes(ctx -> {
                                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                                    PaymentButtonBlockEntity be = getLookedAtPayButton(player);
                                                    if (be == null) {
                                                        ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_looking"));
                                                        return 0;
                                                    }
                                                    // Writes the ZERO_UUID marker, which owner info then
                                                    // reports as server ownership.
                                                    be.setOwnerUuid(PaymentButtonBlockEntity.ZERO_UUID);
                                                    markBlockEntityUpdated(be);
                                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.owner_set_server"), true);
                                                    return 1;
                                                })
                                        )
                                        .then(literal("setowner")
                                                .requires(src -> src.hasPermission(4))
                                                .then(argument("player", EntityArgument.player())
                                                        .executes(ctx -> {
                                                            ServerPlayer admin = ctx.getSource().getPlayerOrException();
                                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                            // Like the market setowner branch, the button is
                                                            // found from the admin's view, and the named player
                                                            // only supplies the new owner.
                                                            PaymentButtonBlockEntity be = getLookedAtPayButton(admin);
                                                            if (be == null) {
                                                                ctx.getSource().sendFailure(Component.translatable("command.simpleeconomy.paybutton.not_looking"));
                                                                return 0;
                                                            }
                                                            be.setOwner(target);
                                                            markBlockEntityUpdated(be);
                                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.simpleeconomy.paybutton.owner_set_player", target.getName()), true);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                        )
        );
    }

    /**
     * Shared by both generate forms, which differ only in the overwrite flag. A return of -1 from
     * generate means the file already exists and was not replaced. Any other value is the written
     * count, which the success message shows along with the file path.
     */
    private static int generateSellPrices(@NotNull CommandSourceStack source, boolean overwrite) {
        int wrote = SellPriceManager.generate(overwrite);
        if (wrote == -1) {
            source.sendFailure(Component.translatable("command.simpleeconomy.sellprices.exists", SellPriceManager.filePath().toString()));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("command.simpleeconomy.sellprices.generated", wrote, SellPriceManager.filePath().toString()), true);
        return 1;
    }

    /**
     * Pushes a changed block entity out to clients and marks it for saving. The level is null when
     * the block entity is not placed in a world, and client levels are skipped, so the method then
     * does nothing.
     */
    private static void markBlockEntityUpdated(@NotNull BlockEntity be) {
        Level level = be.getLevel();
        if (level == null || level.isClientSide) return;
        BlockPos pos = be.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Passing the same state as both old and new leaves the block itself unchanged but makes
        // the server resend the block and its entity data to nearby clients; UPDATE_ALL also
        // notifies neighbouring blocks.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        // Flags the chunk as changed so the new owner, payee or label is written to disk on the
        // next save.
        level.blockEntityChanged(pos);
    }

    /**
     * Runs the same update and save steps as markBlockEntityUpdated, for market block entities.
     */
    private static void markMarketUpdated(@NotNull MarketBlockEntity market) {
        Level level = market.getLevel();
        if (level == null || level.isClientSide) return;
        BlockPos pos = market.getBlockPos();
        BlockState state = level.getBlockState(pos);
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        level.blockEntityChanged(pos);
    }

    /**
     * Traces a line from the player's eyes 6 blocks along their look direction and returns the
     * market block entity at the first block hit. It returns null when no block is hit or the hit
     * block is not a market.
     */
    private static MarketBlockEntity getLookedAtMarket(@NotNull ServerPlayer player) {
        Level level = player.level();
        // The partial tick of 1 uses the player's current eye position rather than a value between
        // ticks.
        Vec3 start = player.getEyePosition(1f);
        Vec3 end = start.add(player.getLookAngle().scale(6.0));
        // OUTLINE tests against block outline shapes, and Fluid.NONE lets the ray pass through
        // water and lava, so a market under water is still found.
        BlockHitResult hit = level.clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        BlockEntity be = level.getBlockEntity(hit.getBlockPos());
        return be instanceof MarketBlockEntity market ? market : null;
    }

    /**
     * Performs the same 6-block ray cast as getLookedAtMarket but accepts only payment button
     * block entities.
     */
    private static PaymentButtonBlockEntity getLookedAtPayButton(@NotNull ServerPlayer player) {
        Level level = player.level();
        Vec3 start = player.getEyePosition(1f);
        Vec3 end = start.add(player.getLookAngle().scale(6.0));
        BlockHitResult hit = level.clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        BlockEntity be = level.getBlockEntity(hit.getBlockPos());
        return be instanceof PaymentButtonBlockEntity pay ? pay : null;
    }

    /**
     * Splits the amount into stacks no larger than the coin item's default maximum. For example,
     * with a maximum of 64, an amount of 150 becomes stacks of 64, 64 and 22, and the loop stops
     * when remaining reaches 0.
     */
    private static void giveCoins(@NotNull ServerPlayer player, long amount) {
        int maxStackSize = ModItems.COIN.get().getDefaultMaxStackSize();
        long remaining = amount;
        while (remaining > 0) {
            // The min is taken on long values before the cast, so the int cast never truncates,
            // since the result is at most maxStackSize.
            int count = (int) Math.min(maxStackSize, remaining);
            ItemStack stack = new ItemStack(ModItems.COIN.get(), count);
            // When add returns false, whatever is left of the stack is dropped as an item entity
            // at the player, so coins are not lost when the inventory is full.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
            remaining -= count;
        }
        // The balance is synced again after the coins are handed out, so the client shows the
        // amount the withdrawal left.
        EconomySavedData data = EconomySavedData.get(player.serverLevel());
        EconomySync.sync(player, data.getBalance(player.getUUID()));
    }

    /**
     * Reads the target's balance from the saved data for the target's level and reports it through
     * the source that ran the command. The viewer argument is not used in the body.
     */
    private static void showBalance(@NotNull CommandSourceStack source, @NotNull ServerPlayer viewer, @NotNull ServerPlayer target) {
        EconomySavedData data = EconomySavedData.get(target.serverLevel());
        long balance = data.getBalance(target.getUUID());
        // The true flag sends the balance line to other operators and the log as well as to the
        // caller.
        source.sendSuccess(
                () -> Component.translatable("command.simpleeconomy.balance", target.getName().getString(), MoneyFormatter.formatWithCurrencyComponent(balance)),
                true
        );
    }
}
