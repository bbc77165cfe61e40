/*
 * Mutable state of one monster, stepped in place by the level code, which also reads hatchDelayMs
 * (1500 ms, or 1.5 seconds).
 */
package com.pelvira.repton.model;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A hatched monster: state 2 chases Repton, state 3 is dead. Rows count from the bottom.
 */
public class Monster {
    /** How long a cracked egg waits before it hatches. */
    public static final long hatchDelayMs = 1500;
    public int state, column, row, stepX, stepY, progress;
    public boolean turnPending;
    public Animation<TextureRegion> animation;
}
