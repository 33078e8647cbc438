/*
 * Keeps one client-side money balance in a static field, starting at zero until setBalance is
 * called.
 */
package pl.elmevex.simpleeconomy.client;

public class ClientEconomyData {
    private static long balance = 0L;

    private ClientEconomyData() {
    }

    public static void setBalance(long newBalance) {
        balance = newBalance;
    }

    public static long getBalance() {
        return balance;
    }
}
