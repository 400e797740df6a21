package fzi.pflegecode.android.dempredict.views.tests.selectiveAttention;

import fzi.pflegecode.android.dempredict.views.tests.TestView;

/**
 * Contract for the selective attention screen. The tutorial calls switchSymbol and switchWord from
 * its executor thread, not the UI thread.
 */
public interface SelectiveAttentionView extends TestView {

    /**
     * Method to run actions on UiThread
     *
     * @param runnable Runnable
     */
    void runOnUiThread(Runnable runnable);

    /**
     * Method to show the next symbol.
     */
    void showSymbol();

    /**
     * Method to hide the symbol.
     */
    void hideSymbol();

    /**
     * Method to switch the symbol.
     *
     * @param symbol int Value of the symbol to show.
     */
    void switchSymbol(int symbol);

    /**
     * Method to show the next word.
     */
    void showWord();

    /**
     * Method to hide the word.
     */
    void hideWord();

    /**
     * Method to switch the word.
     *
     * @param word String Value of the word to show.
     */
    void switchWord(String word);


}
