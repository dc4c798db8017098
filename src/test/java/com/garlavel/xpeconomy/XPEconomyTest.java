/*
 * Starts the plugin on the stub server and checks the Economy it registers: by default balances
 * are whole levels, and with mode: XP they are point totals on ExperienceManager's curve. Each
 * test calls start, which writes any given config.yml into a fresh temporary plugins folder,
 * builds a Server that enables the plugin, and loads the Economy. Players then enter through join,
 * which also fires the join event.
 */
package com.garlavel.xpeconomy;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XPEconomyTest {

  @TempDir
  Path plugins;
  Server server;
  Economy economy;

  // Enables the plugin as the server does, after writing config.yml when one is given.
  private void start(String config) throws Exception {
    if (config != null) {
      Files.createDirectories(plugins.resolve("XPEconomy"));
      Files.writeString(plugins.resolve("XPEconomy/config.yml"), config);
    }
    server = new Server(plugins.toFile());
    economy = server.getServicesManager().load(Economy.class);
  }

  @Test
  void enableWritesConfigAndServesLevels() throws Exception {
    start(null);
    assertTrue(Files.exists(plugins.resolve("XPEconomy/config.yml")));
    assertEquals("level", economy.currencyNameSingular());
    assertEquals(0, economy.fractionalDigits());
    assertEquals("12.0", economy.format(12));
  }

  @Test
  void levelsDepositAndWithdraw() throws Exception {
    start(null);
    Player alex = server.join("Alex", 10, 0.5f);
    assertEquals(10, economy.getBalance("Alex"));
    // The 0.5 progress counts for nothing in level mode, and after the deposit Alex is on level 12
    // with progress cleared.
    assertEquals(12, economy.depositPlayer("Alex", 2.7).balance);
    assertEquals(0, alex.getExp());
    assertEquals(7, economy.withdrawPlayer(alex, 5).balance);
    EconomyResponse response = economy.withdrawPlayer("Alex", 8);
    assertEquals("Insufficient XP", response.errorMessage);
    assertEquals(7, response.balance);
    // The new Server has an empty player map and never saw Alex join, so the balance must come
    // from the Player object passed in.
    start(null); // a reload while Alex is online
    assertEquals(7, economy.getBalance(alex));
  }

  @Test
  void offlineUnknownAndUnsupported() throws Exception {
    start(null);
    server.join("Sam", 3, 0);
    assertEquals(0, economy.getBalance("Nobody"));
    assertFalse(economy.has(server.getOfflinePlayer("Ghost"), 0));
    EconomyResponse response = economy.depositPlayer(server.getOfflinePlayer("Ghost"), 3);
    assertEquals(ResponseType.NOT_IMPLEMENTED, response.type);
    assertEquals("XP Economy cannot support offline players.", response.errorMessage);
    // EconomyResponse does not override equals, so this holds only if both calls return the same
    // response object.
    assertEquals(response, economy.withdrawPlayer("Nobody", 1));
    assertEquals(ResponseType.NOT_IMPLEMENTED, economy.depositPlayer("Sam", "world", 1).type);
    assertFalse(economy.createPlayerAccount("Sam"));
  }

  @Test
  void curveAtBothBoundaries() {
    ExperienceManager xp = new ExperienceManager(new Player("Alex", 0, 0));
    assertEquals(352, xp.getXpForLevel(16));
    // 16*16 + 6*16 = 352 on the first formula, and 2.5*17*17 - 40.5*17 + 360 = 394 on the second.
    assertEquals(394, xp.getXpForLevel(17));
    assertEquals(1507, xp.getXpForLevel(31));
    assertEquals(1628, xp.getXpForLevel(32));
  }

  @Test
  void xpModeDepositCrossesLevelAndWithdrawsBack() throws Exception {
    start("mode: XP");
    assertEquals(7, economy.fractionalDigits());
    Player alex = server.join("Alex", 16, 0);
    // 352 + 50 = 402 points; level 17 starts at 394 and level 18 at 441, so Alex has 8 of the 47
    // points toward 18.
    assertEquals(402, economy.depositPlayer(alex, 50).balance, 1e-4);
    assertEquals(17, alex.getLevel());
    assertEquals(8 / 47f, alex.getExp(), 1e-6);
    assertEquals(352, economy.withdrawPlayer(alex, 50).balance, 1e-4);
    assertEquals(16, alex.getLevel());
    assertEquals(0, alex.getExp());
    // 400 exceeds the 352 held, so the withdrawal fails and the balance stays.
    assertEquals(352, economy.withdrawPlayer(alex, 400).balance, 1e-4);
  }
}
