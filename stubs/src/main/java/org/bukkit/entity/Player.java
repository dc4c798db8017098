// Stand-in for Bukkit's online Player: a name, a level and the progress (0 to 1) to the next.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public class Player implements OfflinePlayer {

  private final String name;
  private int level;
  private float exp;

  public Player(String name, int level, float exp) {
    this.name = name;
    this.level = level;
    this.exp = exp;
  }

  @Override
  public String getName() {
    return name;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public float getExp() {
    return exp;
  }

  public void setExp(float exp) {
    this.exp = exp;
  }
}
