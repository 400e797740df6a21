/*
 * Checks that a spinner with no options ignores taps on both arrows, even with spin-around on, and
 * keeps its value id at -1.
 */
package de.elronia.gameobjects;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpinnerTest {

    @Test
    public void arrowsOfASpinnerWithoutOptionsDoNothing() {
        // five bands of 50 px: the up arrow from 0 to 50, the down arrow from 200 to 250
        Spinner spinner = new Spinner("empty", 0, 0, 100, 250, new String[0]);
        spinner.setSpinAround(true);
        // Each tap is a down and an up event at x 50, the middle of the 100 px width.
        spinner.reactToTouch(50, 25, MotionEvent.ACTION_DOWN);
        spinner.reactToTouch(50, 25, MotionEvent.ACTION_UP);
        spinner.reactToTouch(50, 225, MotionEvent.ACTION_DOWN);
        spinner.reactToTouch(50, 225, MotionEvent.ACTION_UP);
        assertEquals(-1, spinner.getValueId());
    }
}
