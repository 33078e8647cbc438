/*
 * Stores the settings of a block that charges a fixed amount to whoever uses it and pays it to a
 * target player or to the server. The owner decides who may configure it through canConfigure, and
 * the target, amount and optional label come from configure, configureServer, setAmount and
 * setLabel. tryPay checks and moves the balance in EconomySavedData and tells both sides. The
 * target player's UUID is stored together with their name for display. The full saved state is
 * also the client update tag, so clients see the same fields.
 */
package pl.elmevex.simpleeconomy.block.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.economy.EconomySavedData;
import pl.elmevex.simpleeconomy.menu.PaymentButtonMenu;
import pl.elmevex.simpleeconomy.network.EconomySync;
import pl.elmevex.simpleeconomy.registry.ModBlockEntities;
import pl.elmevex.simpleeconomy.scoreboard.EconomyScoreboard;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;

public class PaymentButtonBlockEntity extends BlockEntity implements MenuProvider {

    // Id marking the server as owner or payment target
    public static final UUID ZERO_UUID = new UUID(0L, 0L);

    private static final String TAG_OWNER = "Owner";
    private static final String TAG_TARGET = "Target";
    private static final String TAG_AMOUNT = "Amount";
    private static final String TAG_TARGET_NAME = "TargetName";
    private static final String TAG_LABEL = "Label";

    private @Nullable UUID owner;
    private @Nullable UUID target;
    private @Nullable String targetName;
    private @Nullable String label;
    /**
     * Never negative, because setAmount clamps it; tryPay refuses to run while it is 0.
     */
    private long amount;

    public PaymentButtonBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PAYMENT_BUTTON.get(), pos, state);
    }

    @Override
    public @NotNull Component getDisplayName() {
        return Component.translatable("block.simpleeconomy.payment_button");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, @NotNull Inventory inv, @NotNull Player player) {
        return new PaymentButtonMenu(id, inv, this);
    }

    public void setOwner(@NotNull ServerPlayer player) {
        owner = player.getUUID();
        setChanged();
    }

    public void setOwnerUuid(@NotNull UUID uuid) {
        owner = uuid;
        setChanged();
    }

    public @Nullable UUID getOwner() {
        return owner;
    }

    public boolean isServerOwned() {
        return owner != null && owner.equals(ZERO_UUID);
    }

    public boolean canConfigure(@NotNull ServerPlayer player) {
        // Level 4 operators can always configure; anyone can configure an unowned button; only
        // operators can configure a server-owned one; otherwise only the owner can.
        if (player.hasPermissions(4)) {
            return true;
        }
        if (owner == null) {
            return true;
        }
        if (owner.equals(ZERO_UUID)) {
            return false;
        }
        return owner.equals(player.getUUID());
    }

    public void setTargetPlayer(@NotNull ServerPlayer targetPlayer) {
        target = targetPlayer.getUUID();
        // The name is stored with the UUID so the display name still works while the target is
        // offline.
        targetName = targetPlayer.getGameProfile().getName();
        setChanged();
    }

    public void setTargetServer() {
        target = ZERO_UUID;
        // The name is cleared because getTargetDisplayName handles the server case itself.
        targetName = null;
        setChanged();
    }

    public void configure(@NotNull ServerPlayer targetPlayer, long amount) {
        setTargetPlayer(targetPlayer);
        setAmount(amount);
    }

    public void configureServer(long amount) {
        setTargetServer();
        setAmount(amount);
    }

    public void setAmount(long amount) {
        // A negative amount becomes 0, which leaves the button unconfigured according to
        // isConfigured.
        this.amount = Math.max(0L, amount);
        setChanged();
    }

    public void setLabel(@Nullable String label) {
        if (label == null) {
            this.label = null;
        } else {
            String trimmed = label.trim();
            // Whitespace is trimmed, so a label of spaces only is stored as no label.
            this.label = trimmed.isEmpty() ? null : trimmed;
        }
        setChanged();
    }

    public @Nullable String getLabel() {
        return label;
    }

    public boolean isConfigured() {
        return target != null && amount > 0;
    }

    public boolean isTargetServer() {
        return target != null && target.equals(ZERO_UUID);
    }

    public @NotNull Component getTargetDisplayNameComponent() {
        if (isTargetServer()) return Component.translatable("word.simpleeconomy.server");
        return Component.literal(getTargetDisplayName());
    }

    public @NotNull String getTargetDisplayName() {
        // The fallback order is: the server, then the stored name, then the raw UUID text, then an
        // empty string when no target is set.
        if (isTargetServer()) return "Server";
        if (targetName != null && !targetName.isBlank()) return targetName;
        return target != null ? target.toString() : "";
    }

    public @Nullable UUID getTarget() {
        return target;
    }

    public long getAmount() {
        return amount;
    }

    public boolean tryPay(@NotNull ServerPlayer payer) {
        if (level == null || level.isClientSide) return false;

        if (target == null || amount <= 0) {
            payer.displayClientMessage(Component.translatable("message.simpleeconomy.paybutton.not_configured"), true);
            return false;
        }

        // Paying yourself is refused, so a balance cannot be cycled through one's own button.
        if (payer.getUUID().equals(target)) {
            payer.displayClientMessage(Component.translatable("message.simpleeconomy.paybutton.self"), true);
            return false;
        }

        EconomySavedData data = EconomySavedData.get(payer.serverLevel());
        long payerBalance = data.getBalance(payer.getUUID());
        if (payerBalance < amount) {
            payer.displayClientMessage(Component.translatable(
                    "message.simpleeconomy.paybutton.not_enough",
                    MoneyFormatter.formatWithCurrencyComponent(amount)
            ), true);
            return false;
        }

        MinecraftServer server = payer.getServer();
        // The payer is charged through the overload that takes the server and player, and their
        // client balance is synced straight away.
        data.addBalance(server, payer, -amount);
        EconomySync.sync(payer, data.getBalance(payer.getUUID()));

        // For a server target the money is only removed and nobody is credited.
        if (isTargetServer()) {
            payer.sendSystemMessage(Component.translatable(
                    "message.simpleeconomy.paybutton.paid",
                    MoneyFormatter.formatWithCurrencyComponent(amount),
                    getTargetDisplayNameComponent()
            ));
            return true;
        }

        ServerPlayer targetPlayer = server.getPlayerList().getPlayer(target);
        if (targetPlayer != null) {
            // An online target is credited and synced, gets a scoreboard update and receives a
            // message.
            data.addBalance(server, targetPlayer, amount);
            EconomySync.sync(targetPlayer, data.getBalance(target));

            EconomyScoreboard.update(server, targetPlayer, data.getBalance(target));
            targetPlayer.sendSystemMessage(Component.translatable(
                    "message.simpleeconomy.paybutton.received",
                    MoneyFormatter.formatWithCurrencyComponent(amount),
                    payer.getName()
            ));
        } else {
            // An offline target is credited by UUID only, with no sync or message.
            data.addBalance(target, amount);
        }

        payer.sendSystemMessage(Component.translatable(
                "message.simpleeconomy.paybutton.paid",
                MoneyFormatter.formatWithCurrencyComponent(amount),
                getTargetDisplayNameComponent()
        ));
        return true;
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(@NotNull HolderLookup.Provider registries) {
        // Uses the same fields as the save, so the client receives the label, target and amount.
        return saveWithoutMetadata(registries);
    }

    @Override
    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Sends the update tag to clients when the block entity's data changes.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Null fields are left out of the tag, and loadAdditional treats a missing key as no
        // change for owner, target and name.
        if (owner != null) tag.putUUID(TAG_OWNER, owner);
        if (target != null) tag.putUUID(TAG_TARGET, target);
        if (targetName != null) tag.putString(TAG_TARGET_NAME, targetName);
        if (label != null) tag.putString(TAG_LABEL, label);
        tag.putLong(TAG_AMOUNT, amount);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Absent Owner, Target and name keep current values, so a tag without Target does not
        // clear an existing target. A blank label is not written, so an absent label clears it.
        if (tag.hasUUID(TAG_OWNER)) owner = tag.getUUID(TAG_OWNER);
        if (tag.hasUUID(TAG_TARGET)) target = tag.getUUID(TAG_TARGET);
        if (tag.contains(TAG_TARGET_NAME)) targetName = tag.getString(TAG_TARGET_NAME);
        label = tag.contains(TAG_LABEL) ? tag.getString(TAG_LABEL) : null;
        if (tag.contains(TAG_AMOUNT)) amount = tag.getLong(TAG_AMOUNT);
    }
}
