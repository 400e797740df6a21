/*
 * Display calls the convert-numbers tutorial and test use to show each task.
 */
package fzi.pflegecode.android.dempredict.views.tests.convertNumbers;

import fzi.pflegecode.android.dempredict.views.tests.TestView;

public interface ConvertNumbersView extends TestView {
    void startNextTask(String newNumber);

    void hideInstruction();
}
