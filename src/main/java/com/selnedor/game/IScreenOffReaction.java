/*
 * Empty marker interface; implementing it adds no methods to provide.
 */
package com.selnedor.game;

public interface IScreenOffReaction
{
}
