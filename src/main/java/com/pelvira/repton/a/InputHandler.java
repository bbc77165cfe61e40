/*
 * Turns raw touches into the public fields that game code polls, and keeps a small mode switch in
 * `state`. touchDown scales screen points into camera viewport units and places the hit squares
 * around the viewport centre on every call. Outside shuffleRight it watches for a quick second tap
 * on the centre square. Inside shuffleRight it maps a touch to `selectedSide`. touchDragged works
 * in unscaled screen pixels and turns movement into single unit steps, and touchUp ends the drag
 * and clears the step. `camera` must be assigned before the first touch, because touchDown reads
 * its viewport size.
 */
package com.pelvira.repton.a;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.RectangleUtil;

/**
 * Turns libGDX touch events into the shared input fields that others read. Drags become one-step
 * swipes in swipeX/swipeY, and a double tap on the centre square switches to shuffleRight, where
 * touches pick a side.
 */
public class InputHandler implements InputProcessor {

    /**
     * Each holds -1, 0 or 1, and at most one of the two is non-zero after a step; the value stays
     * until the next step or touchUp.
     */
    public int swipeX, swipeY;
    public OrthographicCamera camera;
    float touchX, touchY;
    /**
     * -1 means no drag anchor yet; touchUp puts both back to -1.
     */
    private float dragStartX = -1, dragStartY = -1;
    /**
     * Compared with unscaled screen pixels, because touchDragged never converts to viewport units.
     */
    public float swipeThreshold = 5f;
    public int state = GameConfig.shuffleOff;
    public int selectedSide = 0;
    public long lastTouchTime = System.currentTimeMillis();

    public Rectangle centerRect;
    public Rectangle leftRect;
    public Rectangle rightRect;

    public InputHandler() {
        centerRect = new Rectangle(0, 0, 64, 64);
        leftRect = new Rectangle(0, 0, 64, 64);
        rightRect = new Rectangle(0, 0, 64, 64);
    }

    @Override
    public boolean keyDown(final int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(final int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(final char character) {
        return false;
    }

    @Override
    public boolean touchDown(final int x, final int y, final int pointer, final int button) {

        boolean retval = true;

        // For example, with a 400-wide viewport on an 800-pixel screen, a touch at x = 600 gives
        // touchX = 300; y is scaled the same way but not flipped.
        touchX = x * (camera.viewportWidth / GameConfig.screenWidth);
        touchY = y * (camera.viewportHeight / GameConfig.screenHeight);
        // Recomputed on every touch so the square follows viewport changes: with an 800 by 480
        // viewport it covers x 368 to 432 and y 208 to 272.
        centerRect.x = camera.viewportWidth / 2 - 32;
        centerRect.y = camera.viewportHeight / 2 - 32;

        if (state == GameConfig.shuffleRight) {

            System.out.println("Testing overlap: Left x/y: " + leftRect.x + " /" + leftRect.y + " Right x/y: " + rightRect.x + " /" + rightRect.y);
            System.out.println("   screen x/y: " + x + "/" + y + "  viewport width: " + camera.viewportWidth + "  X/Y Touched: " + touchX + "/" + touchY);

            // With an 800-wide viewport the left square covers x 176 to 240 and the right square
            // covers x 560 to 624, 128 units either side of the centre square.
            leftRect.x = (camera.viewportWidth / 2) - 224;
            rightRect.x = (camera.viewportWidth / 2) + 160;

            leftRect.y = (camera.viewportHeight / 2) - 32;
            rightRect.y = (camera.viewportHeight / 2) - 32;

            // Left is tested first. A touch on the centre keeps the current side, and a touch
            // anywhere else leaves shuffleRight.
            if (RectangleUtil.containsPoint(leftRect, touchX, touchY)) {
                selectedSide = -1;
            } else if (RectangleUtil.containsPoint(rightRect, touchX, touchY)) {
                selectedSide = 1;
            } else if (RectangleUtil.containsPoint(centerRect, touchX, touchY)) {
                // do not do anything
            } else {
                selectedSide = 0;
                state = GameConfig.shuffleOff;
            }

        } else {

            // A tap counts as the second of a double tap only if it comes within 250 ms of the
            // last recorded tap, no swipe step is active, and it lands in the centre square.
            if (System.currentTimeMillis() - lastTouchTime < 250f
                    && swipeX == 0
                    && swipeY == 0
                    && (RectangleUtil.containsPoint(centerRect, touchX, touchY))) {
                // double tap while in game.
                state = GameConfig.shuffleRight;
                selectedSide = 0;
            }

            // Only updated outside shuffleRight, so taps that choose a side do not count toward a
            // later double tap.
            lastTouchTime = System.currentTimeMillis();
            // Returning false leaves the touch for any other input processor. The shuffleRight
            // path returns true and so claims the touch.
            retval = false;
        }

        return retval;
    }

    @Override
    public boolean touchUp(final int x, final int y, final int pointer, final int button) {

        // Clearing the anchor makes the next drag start fresh from its own first point.
        dragStartX = -1;
        dragStartY = -1;

        swipeX = 0;
        swipeY = 0;

        return false;
    }


    @Override
    public boolean touchDragged(final int x, final int y, final int pointer) {

        boolean retval = true;

        // While shuffleLeft or shuffleEnd is active, drags change nothing and are reported as
        // unhandled.
        if (state == GameConfig.shuffleLeft
                || state == GameConfig.shuffleEnd) {
            // do nothing, ignore all user input from touch
            retval = false;
        } else {

            // The first drag event of a gesture only sets the anchor, so both changes are 0 and no
            // step fires.
            if ((dragStartX == -1) || (dragStartY == -1)) {
                dragStartX = x;
                dragStartY = y;
            }

            float changeX = Math.abs(dragStartX - x);
            float changeY = Math.abs(dragStartY - y);

            // With threshold 5 and an anchor at (100,100), a drag to (103,110) gives changeX 3 and
            // changeY 10, so swipeY becomes 1. A drag to (106,106) makes a tie above the
            // threshold, which goes to the horizontal branch. A move of 5 or less on both axes
            // does nothing.
            if (changeX < changeY || changeX <= swipeThreshold) {

                if (changeY > changeX) {
                    if (changeY > swipeThreshold) {
                        if (y > dragStartY) {
                            swipeY = 1;
                            swipeX = 0;
                            // The anchor moves to the current point after each step, so a long
                            // drag gives another step every time it travels past the threshold
                            // again.
                            dragStartX = x;
                            dragStartY = y;
                        } else {
                            swipeY = -1;
                            swipeX = 0;
                            dragStartX = x;
                            dragStartY = y;
                        }
                    }

                }

            } else if (changeX >= changeY && changeX > swipeThreshold) {
                if (x > dragStartX) {
                    swipeX = 1;
                    swipeY = 0;
                    dragStartX = x;
                    dragStartY = y;
                } else if (x < dragStartX) {
                    swipeX = -1;
                    swipeY = 0;
                    dragStartX = x;
                    dragStartY = y;
                }
            }

        }

        return retval;
    }


    @Override
    public boolean mouseMoved(final int x, final int y) {
        return false;
    }

    @Override
    public boolean scrolled(final float amountX, final float amountY) {
        return false;
    }
}
