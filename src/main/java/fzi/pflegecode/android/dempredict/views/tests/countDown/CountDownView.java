package fzi.pflegecode.android.dempredict.views.tests.countDown;

import fzi.pflegecode.android.dempredict.views.tests.TestView;

/**
 * This interface represents computing our counter test in the demPredict app in the view.
 */
public interface CountDownView extends TestView{

     /**
      * taskNumber starts at 1 and is shown in the header.
      */
     void startNextTask(int taskNumber);

     void showInstruction(int initValue, int subtrahend);

     void hideInstruction();
}
