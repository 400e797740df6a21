/*
 * Connects the cube screen to its own cubeTest, forwarding start, stop, pause and answer events
 * and telling the view what to show; stopTest reports a score of 0.
 */
package fzi.pflegecode.android.dempredict.views.tests.cube;

public class cubePresenter {

    private cubeView mView;
    private cubeTest mTest;

    public cubePresenter(cubeView view){
        mView =view;
        mTest = new cubeTest(view);
    }

    public void startTest(){
        mView.dismissMessage();
        mTest.startTest();
        mView.showPauseButton();
        mView.showInstruction();
        mView.startTask();
    }

    public void stopTest(){
        mTest.stopTest();
        mView.hideInstruction();
        mView.finishTest(0);
    }

    public void confirmAnswer(){
        mView.dismissMessage();
        mView.saveAnswerAsPicture();
        // The picture is saved before evaluation because the native evaluation reads the saved
        // file.
        mTest.evaluateResult();
    }

    public void finishTest() {
       // saveResults computes the score, so it must run before getScore is read.
       mTest.saveResults();
       mView.finishTest(mTest.getScore());
    }

    public void startPause(){
        mView.hideInstruction();
        mTest.startPause();
    }

    public void endPause(){
        mView.showInstruction();
        mTest.endPause();
    }
}
