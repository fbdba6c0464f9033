package com.selnedor.game.shared;

/**
 * Client of the paper web view; it handles the same links as the banner pages.
 */
public class PaperWebViewClient extends BaseWebViewClient
{
    public PaperWebViewClient(GameActivityBaseCore activity)
    {
        super(activity);
    }
}
