package com.selnedor.game;

import com.selnedor.game.shared.GameAppBase;

/**
 * Application base of the games; the public key comes from the concrete app.
 */
public abstract class GameApp extends GameAppBase
{
    public String getPublicKey()
    {
        return publicKey();
    }
}
