/*
 * Declares the screen operations for the quiz: show a question, and show, hide and configure up to
 * three pickers. Each picker can take a value range, optionally with display labels, and a default
 * index.
 */
package fzi.pflegecode.android.dempredict.views.tests.MMST;

import fzi.pflegecode.android.dempredict.views.tests.TestView;

/**
 * Interface that represents the MMST test that is displayed to the user
 */

public interface MMSTView extends TestView {

    void showQuestion(String question);

    void showFirstPicker();

    void showSecondPicker();

    void showThirdPicker();

    void hideFirstPicker();

    void hideSecondPicker();

    void hideThirdPicker();

    void setFirstPickerDefaultValue(int index);

    void setSecondPickerDefaultValue(int index);

    void setThirdPickerDefaultValue(int index);

    void setFirstPickerValues(int minValue, int maxValue, String... displayedValues);

    void setSecondPickerValues(int minValue, int maxValue, String... displayedValues);

    void setThirdPickerValues(int minValue, int maxValue, String... displayedValues);


    void setFirstPickerValues(int minValue, int maxValue);

    void setSecondPickerValues(int minValue, int maxValue);

    void setThirdPickerValues(int minValue, int maxValue);

}
