/*
 * Adds to TestView the calls that the cube presenter, test and tutorial make on the screen,
 * including the saved drawing's folder and file name.
 */
package fzi.pflegecode.android.dempredict.views.tests.cube;

import fzi.pflegecode.android.dempredict.views.tests.TestView;

public interface cubeView extends TestView {

    public byte[] getBitmapAsByteArray(String imagePath);

    public void hideInstruction();
    public void saveAnswerAsPicture();
    public void showInstruction();
    public void startTask();

    public String getFilename();
    public String getFoldername();
}
