/*
 * Mutable static feature flags shared process-wide; GameAppBase's onCreate overwrites USE_CRYSTAX,
 * USE_GNUSTL_SHARED and IS_DEBUG.
 */
package com.selnedor.game.shared;

@SuppressWarnings("unused")
public final class RuntimeConfiguration
{
    public static boolean USE_ADS = true;
    public static boolean USE_ANALYTICS = true;
    public static boolean USE_OPENAL = false;
    public static boolean USE_ODE = false;
    public static boolean USE_CRYSTAX = false;
    public static boolean USE_GNUSTL_SHARED = false;
    public static boolean DO_NOT_LOAD_IRRLICHT = false;
    public static boolean BUILD_TYPE_AMAZON = false;
    /**
     * Stays false until the application's onCreate sets it from the build configuration.
     */
    public static boolean IS_DEBUG = false;
}
