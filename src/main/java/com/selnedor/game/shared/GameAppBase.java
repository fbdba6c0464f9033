/*
 * Application base that, on creation, records the package of its concrete subclass and loads that
 * package's build configuration. It then fills RuntimeConfiguration, taking IS_DEBUG from the
 * DEBUG build field and forcing the two native-library flags off.
 */
package com.selnedor.game.shared;

import com.buongiorno.wrapper.MainApplication;
import com.selnedor.game.util.BuildConfigAdapter;
import com.selnedor.game.util.Convert;

public abstract class GameAppBase extends MainApplication
{
    protected static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    abstract protected String publicKey();
    
    /**
     * Set in onCreate; until then the getter returns this initial value.
     */
    private static String s_base_package_name = "";
    private static BuildConfigAdapter s_build_cfg = null;
    
    public static final String getAppBasePackageName()
    {
        return s_base_package_name;
    }

    @Override public void onCreate()
    {
        super.onCreate();

        // getClass() is the runtime subclass, so this is the app's own package, not this base
        // class's.
        s_base_package_name = getClass().getPackage().getName();
        s_build_cfg = new BuildConfigAdapter(s_base_package_name);

        RuntimeConfiguration.USE_CRYSTAX        = false;
        RuntimeConfiguration.USE_GNUSTL_SHARED  = false;
        // Must run after the adapter is built, since the flag is read from it.
        RuntimeConfiguration.IS_DEBUG = Convert.toBoolean(s_build_cfg.getField("DEBUG"));
    }
}
