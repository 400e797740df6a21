/*
 * Runs the practice round: startTutorial shows the skip button, and both skipping and confirming a
 * drawing call stopTutorial, which clears the message, hides that button and hands over to the
 * main test through finishTutorial.
 */
package fzi.pflegecode.android.dempredict.views.tests.cube;

import android.graphics.BitmapFactory;

public class cubeTutorial {
    private cubeView mView;
    private boolean mTutorialEnd = false;

    public cubeTutorial(cubeView view){
        mView = view;
    }

    public void startTutorial() {
        mView.showSkipTutorialButton();
    }

    public void stopTutorial() {
        mView.dismissMessage();
        mView.hideSkipTutorialButton();
        mView.finishTutorial();
    }

    public void confirmAnswer(byte[] mTutorialDrawingArray) {
        // right now the tutorial does not save the answer and simply ends
        BitmapFactory.decodeByteArray(mTutorialDrawingArray, 0,
                mTutorialDrawingArray.length);

        mTutorialEnd = true;

        stopTutorial();
    }


}
