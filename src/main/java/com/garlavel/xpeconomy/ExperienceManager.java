package com.garlavel.xpeconomy;

import org.bukkit.entity.Player;

/**
 * Reads and writes a player's experience as a level or as a total of points.
 */
public class ExperienceManager {

  private final Player player;

  public ExperienceManager(Player player) {
    this.player = player;
  }

  public int getCurrentLevel() {
    return player.getLevel();
  }

  public double getCurrentExp() {
    int level = player.getLevel();
    return getXpForLevel(level) + player.getExp() * getXpToNext(level);
  }

  /**
   * Sets the highest level whose total is at most exp, and the rest as progress to the next.
   */
  public void setExp(double exp) {
    int level = 0;
    while (getXpForLevel(level + 1) <= exp) {
      level++;
    }
    player.setLevel(level);
    player.setExp((float) ((exp - getXpForLevel(level)) / getXpToNext(level)));
  }

  /**
   * The total points from level 0 to the given level, on Minecraft's curve.
   */
  public int getXpForLevel(int level) {
    if (level <= 16) {
      return level * level + 6 * level;
    }
    if (level <= 31) {
      return (int) (2.5 * level * level - 40.5 * level + 360);
    }
    return (int) (4.5 * level * level - 162.5 * level + 2220);
  }

  private int getXpToNext(int level) {
    return getXpForLevel(level + 1) - getXpForLevel(level);
  }
}
