/*
 * Mutable state of one object, which the level code reads and changes in place. primedTime holds
 * -1 until priming, and alive starts true.
 */
package com.pelvira.repton.model;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A rock, or an egg when primed. Rows count from the bottom of the map.
 */
public class Boulder {
    public int column, row, state, fallOffset, sideStepCount;
    public TextureRegion sprite;
    public boolean alive = true, falling, primed, released, locked, justMoved;
    public long primedTime = -1, rockSoundTime, thudSoundTime;
}
