/*
 * Turns the whole held coin stack into balance when used on the server. CoinDepositGuard is asked
 * first and records allowed deposits. Then the economy hook deposits the coin count, the stack is
 * emptied, and a chat message shows the amount in the configured currency format. A refusal leaves
 * the stack untouched and shows an action-bar notice.
 */
package pl.elmevex.simpleeconomy.item;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.api.IEconomyHook;
import pl.elmevex.simpleeconomy.api.SimpleEconomyAPI;
import pl.elmevex.simpleeconomy.fraud.CoinDepositGuard;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;

/**
 * One coin is worth one unit of balance, the rate /eco withdraw pays out at. Using the held stack
 * deposits all of it.
 */
public class CoinItem extends Item {
    private static final String KEY_DEPOSITED = "message.simpleeconomy.coin.deposited";
    private static final String KEY_DENIED = "message.simpleeconomy.coin.deposit_denied";

    public CoinItem(@NotNull Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client reports success for the hand animation; only the server changes balances.
        if (level.isClientSide || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.success(stack);
        }
        IEconomyHook eco = SimpleEconomyAPI.ECONOMY;
        if (eco == null) {
            // With no economy hook the use passes and the coins stay in hand.
            return InteractionResultHolder.pass(stack);
        }

        // Each coin counts as one unit, so a stack of 37 deposits 37.
        int count = stack.getCount();
        // The guard records the deposit when it allows it, so it is asked before any balance change.
        if (!CoinDepositGuard.tryDeposit(serverPlayer, count)) {
            serverPlayer.displayClientMessage(Component.translatable(KEY_DENIED), true);
            // FAIL returns the stack unchanged, so a denied deposit loses no coins.
            return InteractionResultHolder.fail(stack);
        }
        eco.deposit(serverPlayer, count);
        // Shrinking by the full count empties the held stack after the deposit.
        stack.shrink(count);
        serverPlayer.sendSystemMessage(Component.translatable(KEY_DEPOSITED, MoneyFormatter.formatWithCurrencyComponent(count)));
        return InteractionResultHolder.consume(stack);
    }
}
