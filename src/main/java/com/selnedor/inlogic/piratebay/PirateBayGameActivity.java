package com.selnedor.inlogic.piratebay;

import android.content.Intent;

import com.selnedor.game.ge.GameEngineActivity;

public class PirateBayGameActivity extends GameEngineActivity {

  /**
   * Initialize sounds map
   */
  protected void fillSoundsMap() {
    super.fillSoundsMap();
    // Added after the base class entries, from the shared engine folders to the game's own.
    fillSoundMap("/engine_data_instant/sounds/");
    fillSoundMap("/engine_data/sounds/");
    fillSoundMap("/game_data/pirate_bay/sounds/");
  }
  
  /**
   * Returns an intent to start the next application in the post install activity
   */
  protected Intent getPostInstallIntent() {
    // Returns null when that package is not installed.
    return getPackageManager().getLaunchIntentForPackage(
        "com.selnedor.piratebay");
  }
  
  /**
   * Initialize achievement ids
   */
  protected void initAchivements() {
    // No super call, so the map stays empty and no achievements are registered.
    m_achievement_ids.clear();
  }
  
  /**
   * Initialize leaderboard ids
   */
  protected void initLeaderboards() {
    super.initLeaderboards();
    // Cleared after super, so only the single leaderboard below remains, whatever the base added.
    m_leaderboard_ids.clear();
    m_leaderboard_ids.put(
        "com.selnedor.piratebay.default_game_mode.0.leaderboard",
        getString(R.string.leaderboard_most_wanted));
  }
  
  /**
   * Preload music
   */
  protected void preloadAllMusic() {
    loadBackgroundMusic("/game_data/pirate_bay/music/");
  }
  
  @Override
  protected boolean isGoogleSignInAllowed() {
    return true;
  }
}
