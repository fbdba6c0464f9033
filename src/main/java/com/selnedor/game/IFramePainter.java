/*
 * Callback contract for learning a drawing surface's new width and height.
 */
package com.selnedor.game;

public interface IFramePainter
{
    void nativeOnSizeChanged(int width, int height);
}
