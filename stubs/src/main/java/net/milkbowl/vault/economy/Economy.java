// Stand-in for Vault's Economy service: the methods XPEconomy implements.
package net.milkbowl.vault.economy;

import java.util.List;

import org.bukkit.OfflinePlayer;

/**
 * Declares only the account and bank methods; Vault's Economy also declares isEnabled and getName,
 * which a provider must implement there.
 */
public interface Economy {
  boolean hasBankSupport();
  int fractionalDigits();
  String format(double amount);
  String currencyNamePlural();
  String currencyNameSingular();
  boolean hasAccount(String playerName);
  boolean hasAccount(OfflinePlayer player);
  boolean hasAccount(String playerName, String worldName);
  boolean hasAccount(OfflinePlayer player, String worldName);
  double getBalance(String playerName);
  double getBalance(OfflinePlayer player);
  double getBalance(String playerName, String world);
  double getBalance(OfflinePlayer player, String world);
  boolean has(String playerName, double amount);
  boolean has(OfflinePlayer player, double amount);
  boolean has(String playerName, String world, double amount);
  boolean has(OfflinePlayer player, String world, double amount);
  EconomyResponse withdrawPlayer(String playerName, double amount);
  EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
  EconomyResponse withdrawPlayer(String playerName, String world, double amount);
  EconomyResponse withdrawPlayer(OfflinePlayer player, String world, double amount);
  EconomyResponse depositPlayer(String playerName, double amount);
  EconomyResponse depositPlayer(OfflinePlayer player, double amount);
  EconomyResponse depositPlayer(String playerName, String world, double amount);
  EconomyResponse depositPlayer(OfflinePlayer player, String world, double amount);
  EconomyResponse createBank(String bankName, String playerName);
  EconomyResponse createBank(String bankName, OfflinePlayer player);
  EconomyResponse deleteBank(String bankName);
  EconomyResponse bankBalance(String bankName);
  EconomyResponse bankHas(String bankName, double amount);
  EconomyResponse bankWithdraw(String bankName, double amount);
  EconomyResponse bankDeposit(String bankName, double amount);
  EconomyResponse isBankOwner(String bankName, String playerName);
  EconomyResponse isBankOwner(String bankName, OfflinePlayer player);
  EconomyResponse isBankMember(String bankName, String playerName);
  EconomyResponse isBankMember(String bankName, OfflinePlayer player);
  List<String> getBanks();
  boolean createPlayerAccount(String playerName);
  boolean createPlayerAccount(OfflinePlayer player);
  boolean createPlayerAccount(String playerName, String world);
  boolean createPlayerAccount(OfflinePlayer player, String world);
}
