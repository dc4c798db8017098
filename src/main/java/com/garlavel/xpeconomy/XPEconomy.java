/*
 * Registers the plugin as a Vault economy provider whose currency is each online player's
 * experience, counted either as raw experience points or as whole levels depending on the config
 * key "mode". onEnable loads the config, registers the join listener and registers the economy
 * service. The balance, has, withdraw and deposit overloads each resolve their argument to an
 * online Player, fetch that player's cached ExperienceManager, and read or write the balance
 * through it. Offline players, world-specific calls, bank operations and account creation get
 * fixed responses, false, zero or null.
 */
package com.garlavel.xpeconomy;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class XPEconomy extends JavaPlugin implements Economy, Listener {

  /**
   * One shared instance, returned whenever withdraw or deposit gets something that is not an
   * online Player, including the null that the name overloads pass on for an unknown name.
   */
  private static final EconomyResponse RES_OFFLINE_PLAYER = new EconomyResponse(0,
      0, ResponseType.NOT_IMPLEMENTED, "XP Economy cannot support offline players.");

  private static final EconomyResponse RES_NOT_IMPLEMENTED = new EconomyResponse(0,
      0, ResponseType.NOT_IMPLEMENTED, "That feature is not implemented.");

  /**
   * True only when "mode" equals "xp" ignoring case; any other value, or a missing key, means
   * levels mode. It is false until loadConfig runs.
   */
  private boolean xpMode;
  /**
   * Entries are added in onJoin, or on first use for a player online before that listener was
   * registered. Weak keys let an entry go once its Player object is unreachable.
   */
  private Map<Player, ExperienceManager> xpManagers = new WeakHashMap<>();

  @Override
  public void onEnable() {
    // Writes the bundled default config first, so the read in loadConfig falls back to "levels"
    // only when the key itself is absent.
    saveDefaultConfig();
    loadConfig();
    // Registering this object as a listener is what makes onJoin fire.
    getServer().getPluginManager().registerEvents(this, this);
    // High priority lets Vault choose this provider over economies registered at a lower priority.
    getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.High);
  }

  @EventHandler
  public void onJoin(PlayerJoinEvent event) {
    // A rejoin creates a fresh manager and replaces any entry still held for an equal key.
    xpManagers.put(event.getPlayer(), new ExperienceManager(event.getPlayer()));
  }

  /**
   * Reports the requested amount together with the current balance, in whichever unit the mode
   * selects.
   */
  private EconomyResponse insufficientBalance(Player p, double amount) {
    return new EconomyResponse(amount, getBalance(p), ResponseType.FAILURE,
        "Insufficient XP");
  }

  public void loadConfig() {
    xpMode = getConfig().getString("mode", "levels").equalsIgnoreCase("xp");
  }

  private ExperienceManager getXpManager(Player player) {
    return xpManagers.computeIfAbsent(player, ExperienceManager::new);
  }

  @Override
  public boolean hasBankSupport() {
    return false;
  }

  @Override
  public int fractionalDigits() {
    // Levels mode reports no fractional digits, matching withdraw and deposit, which truncate the
    // amount to an int in that mode.
    return xpMode ? 7 : 0;
  }

  @Override
  public String format(double amount) {
    // Converts through float with no unit appended, so 3 formats as "3.0" and 2.5 as "2.5".
    return Float.toString((float) amount);
  }

  @Override
  public String currencyNamePlural() {
    return xpMode ? "experience points" : "levels";
  }

  @Override
  public String currencyNameSingular() {
    return xpMode ? "experience point" : "level";
  }

  @Override
  public boolean hasAccount(String playerName) {
    return Bukkit.getPlayer(playerName) != null;
  }

  @Override
  public boolean hasAccount(OfflinePlayer player) {
    // Only a live Player counts as an account holder, so an OfflinePlayer for someone not online
    // has none.
    return player instanceof Player;
  }

  @Override
  public boolean hasAccount(String playerName, String worldName) {
    // Per-world accounts are not kept, so every world overload answers no account, a zero balance
    // or false.
    return false;
  }

  @Override
  public boolean hasAccount(OfflinePlayer player, String worldName) {
    return false;
  }

  @Override
  public double getBalance(String playerName) {
    Player player = Bukkit.getPlayer(playerName);
    // An unknown or offline name reads as a zero balance, not an error.
    if (player == null) return 0;
    return getBalance(player);
  }

  @Override
  public double getBalance(OfflinePlayer player) {
    if (!(player instanceof Player)) {
      return 0;
    }
    Player p = (Player) player;
    return xpMode ? getXpManager(p).getCurrentExp() : getXpManager(p).getCurrentLevel();
  }

  @Override
  public double getBalance(String playerName, String world) {
    return 0;
  }

  @Override
  public double getBalance(OfflinePlayer player, String world) {
    return 0;
  }

  @Override
  public boolean has(String playerName, double amount) {
    Player player = Bukkit.getPlayer(playerName);
    if (player == null) return false;
    return has(player, amount);
  }

  @Override
  public boolean has(OfflinePlayer player, double amount) {
    if (!(player instanceof Player)) {
      return false;
    }
    Player p = (Player) player;
    // Compares the same value getBalance returns. In levels mode a fractional amount such as 2.5
    // needs level 3, since an int level must be at least 2.5.
    return (xpMode ? getXpManager(p).getCurrentExp() : getXpManager(p).getCurrentLevel()) >= amount;
  }

  @Override
  public boolean has(String playerName, String world, double amount) {
    return false;
  }

  @Override
  public boolean has(OfflinePlayer player, String world, double amount) {
    return false;
  }

  @Override
  public EconomyResponse withdrawPlayer(String playerName, double amount) {
    // Bukkit.getPlayer yields null for a name that is not online. Null fails the instanceof check
    // and returns RES_OFFLINE_PLAYER.
    return withdrawPlayer(Bukkit.getPlayer(playerName), amount);
  }

  @Override
  public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
    if (!(player instanceof Player)) {
      return RES_OFFLINE_PLAYER;
    }
    // The balance check comes before any write, so a failed withdrawal leaves experience
    // untouched.
    if (has(player, amount)) {
      ExperienceManager xp = getXpManager((Player) player);
      // Xp mode subtracts points directly. Levels mode sets experience to the amount for the
      // target level, e.g. level 10 withdrawing 3.7 targets level (10 - 3) = 7.
      xp.setExp(
          xpMode
              ? xp.getCurrentExp() - (float) amount
              : xp.getXpForLevel(xp.getCurrentLevel() - (int) amount)
      );
      // The balance in the response is read back after setExp, so it shows the post-withdrawal
      // value.
      return new EconomyResponse(amount,
          xpMode ? xp.getCurrentExp() : xp.getCurrentLevel(), ResponseType.SUCCESS, "");
    } else {
      return insufficientBalance((Player) player, amount);
    }
  }

  @Override
  public EconomyResponse withdrawPlayer(String playerName, String world, double amount) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse withdrawPlayer(OfflinePlayer player, String world, double amount) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse depositPlayer(String playerName, double amount) {
    return depositPlayer(Bukkit.getPlayer(playerName), amount);
  }

  @Override
  public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
    if (!(player instanceof Player)) {
      return RES_OFFLINE_PLAYER;
    }
    // There is no balance or sign check on a deposit; the amount is applied as given.
    ExperienceManager xp = getXpManager((Player) player);
    xp.setExp(
        xpMode
            ? xp.getCurrentExp() + amount
            : xp.getXpForLevel(xp.getCurrentLevel() + (int) amount)
    );
    return new EconomyResponse(amount, xpMode ? xp.getCurrentExp() : xp.getCurrentLevel(),
        ResponseType.SUCCESS, "");
  }

  @Override
  public EconomyResponse depositPlayer(String playerName, String world, double amount) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse depositPlayer(OfflinePlayer player, String world, double amount) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse createBank(String bankName, String playerName) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse createBank(String bankName, OfflinePlayer player) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse deleteBank(String bankName) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse bankBalance(String bankName) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse bankHas(String bankName, double amount) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse bankWithdraw(String bankName, double amount) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse bankDeposit(String bankName, double amount) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse isBankOwner(String bankName, String playerName) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse isBankOwner(String bankName, OfflinePlayer player) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse isBankMember(String bankName, String playerName) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public EconomyResponse isBankMember(String bankName, OfflinePlayer player) {
    return RES_NOT_IMPLEMENTED;
  }

  @Override
  public List<String> getBanks() {
    // With no banks, null is returned rather than an empty list.
    return null;
  }

  @Override
  public boolean createPlayerAccount(String playerName) {
    // Accounts cannot be created here, because having an account depends only on being online.
    return false;
  }

  @Override
  public boolean createPlayerAccount(OfflinePlayer player) {
    return false;
  }

  @Override
  public boolean createPlayerAccount(String playerName, String world) {
    return false;
  }

  @Override
  public boolean createPlayerAccount(OfflinePlayer player, String world) {
    return false;
  }
}
