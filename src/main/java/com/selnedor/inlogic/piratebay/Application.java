package com.selnedor.inlogic.piratebay;

import com.selnedor.game.GameApp;
import com.selnedor.game.shared.GameActivityBaseCore;
import com.selnedor.game.shared.RuntimeConfiguration;

public class Application extends GameApp {
  
  /** Called when the application is starting, before any activity, service,
   *  or receiver objects (excluding content providers) have been created.
   *  Implementations should be as quick as possible (for example using
   *  lazy initialization of state) since the time spent in this function
   *  directly impacts the performance of starting the first activity,
   *  service, or receiver in a process.
   *  If you override this method, be sure to call super.onCreate().
   */
  @Override
  public void onCreate() {
    // The base setup runs first; the static fields below are only set after it returns, so
    // anything the base reads during its own onCreate still sees their earlier values.
    super.onCreate();
    // These statics are set here so they are in place before the first activity is created and
    // reads them.
    RuntimeConfiguration.USE_CRYSTAX = false;
    RuntimeConfiguration.USE_GNUSTL_SHARED = false;
    RuntimeConfiguration.DO_NOT_LOAD_IRRLICHT = true;
    GameActivityBaseCore.R_DEFAULT_2X = R.drawable.default_2x;
    GameActivityBaseCore.R_ICON = R.mipmap.ic_launcher;
    GameActivityBaseCore.R_APP_DATA_PATH = R.string.app_data_path;
    GameActivityBaseCore.R_APP_NAME = R.string.app_name;
    GameActivityBaseCore.R_APP_SOUNDS_PATH = R.string.app_sounds_path;
  }
  
  /** This method is for use in emulated process environments. It will never
   * be called on a production Android device, where processes are removed
   * by simply killing them; no user code (including this callback) is executed
   * when doing so.
   */
  @Override
  public void onTerminate() {
    super.onTerminate();
  }
  
  @Override
  protected String publicKey() {
    // Concatenated into one fixed string, the same on every call.
    return ( "shs" + "f" + "o" + "r" + "inlogic" );
  }
}
