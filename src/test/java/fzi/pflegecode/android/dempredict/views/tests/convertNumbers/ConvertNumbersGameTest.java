/*
 * Plays the two number conversion tests in GameActivity. In "Umwandeln von Zahlwörtern", German
 * number words are shown and answered with digits on a keypad; in "Umwandeln von Zahlen", digits
 * are shown and answered with letters on an on-screen keyboard. numberOf and ConvertNumbersTest's
 * own conversion work out the right answer for whatever task is shown. The tests check the message
 * for an empty answer, the delete keys, the score for three right answers out of four, the
 * tutorial, quitting online, and how numbers are spelled out.
 */
package fzi.pflegecode.android.dempredict.views.tests.convertNumbers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.views.tests.GameTestSupport;
import fzi.pflegecode.android.dempredict.views.tests.Tests2Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ConvertNumbersGameTest {

    /**
     * Ordered by digit, so DIGIT_KEYS[d] is the key for digit d.
     */
    private static final int[] DIGIT_KEYS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3,
            R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    private static String shownTask(Tests2Game game) {
        return ((TextView) game.view(R.id.numberText)).getText().toString();
    }

    private static String answer(Tests2Game game) {
        return ((EditText) game.view(R.id.text_box)).getText().toString();
    }

    /** The number the shown words stand for. */
    private static int numberOf(String words) {
        ConvertNumbersTest converter = new ConvertNumbersTest(false);
        // Searches 1 to 19999 for the first number that converts to exactly these words; words
        // outside that range end in the AssertionError.
        for (int number = 1; number < 20000; number++) {
            if (converter.convertNumberToText(number).equals(words)) {
                return number;
            }
        }
        throw new AssertionError("no number reads " + words);
    }

    private static void typeDigits(Tests2Game game, int number) {
        // Subtracting '0' turns each digit character into its key index; for example, '7' gives 7.
        for (char digit : String.valueOf(number).toCharArray()) {
            game.click(DIGIT_KEYS[digit - '0']);
        }
    }

    private static void typeLetters(Tests2Game game, String letters) {
        ViewGroup keyboard = game.view(R.id.keyboard);
        for (char letter : letters.toCharArray()) {
            // Letters are clicked without idling in between; the main looper idles once after all
            // of them.
            keyOf(keyboard, String.valueOf(letter)).performClick();
        }
        Tests2Game.idle();
    }

    /**
     * Searches nested groups depth first, reads every other view as a Button, and returns the
     * first key whose text equals the letter, or null.
     */
    private static View keyOf(ViewGroup keys, String letter) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            View found = key instanceof ViewGroup ? keyOf((ViewGroup) key, letter)
                    : ((Button) key).getText().toString().equals(letter) ? key : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void wordsTypedAsDigitsScoreRightAnswers() throws Exception {
        Tests2Game game = Tests2Game.start("Umwandeln von Zahlwörtern");
        // Skips the tutorial, so the first task of the test proper is showing.
        game.click(R.id.skip_tutorial_button);

        // Confirming with nothing typed shows the no-input message.
        game.click(R.id.button_confirm);
        assertEquals(GameTestSupport.string(R.string.error_CONVERT_NUMBERS_no_input), GameTestSupport.message());

        int number = numberOf(shownTask(game));
        typeDigits(game, number);
        // The extra 9 is then removed by delete, which takes off only the last digit.
        game.click(R.id.button_9);
        game.click(R.id.button_delete_keypad);
        assertEquals(String.valueOf(number), answer(game));
        game.click(R.id.button_confirm);
        // A right answer shows no message.
        assertNull(GameTestSupport.message());

        // One more than the shown number is a wrong answer.
        typeDigits(game, numberOf(shownTask(game)) + 1);
        game.click(R.id.button_confirm);
        for (int task = 3; task <= 4; task++) {
            // Each new task starts with an empty answer field.
            assertEquals("", answer(game));
            typeDigits(game, numberOf(shownTask(game)));
            game.click(R.id.button_confirm);
        }

        // Three of four right within 90 s: 3/4 of 50, doubled.
        assertEquals(75, game.score());
        // The single wrong answer is saved as one mistake.
        assertEquals("1", GameTestSupport.lastResult(GameSession.getSelectedUser(), "Umwandeln von Zahlwörtern").getEntry("numberOfMistakes"));
    }

    @Test
    public void quittingAfterOneRightAnswerScoresNothingOnTheServer() throws Exception {
        Tests2Game game = Tests2Game.start("Umwandeln von Zahlwörtern");
        game.click(R.id.skip_tutorial_button);
        typeDigits(game, numberOf(shownTask(game)));
        game.click(R.id.button_confirm);
        // quitOnline pauses and quits on the server; one right answer before quitting leaves a
        // score of 0 in this column.
        assertEquals(0, GameTestSupport.quitOnline(game.activity, "ZahlenUmwandeln_L2N"));
    }

    @Test
    public void digitsTypedAsWordsOnTheKeyboardScoreRightAnswers() throws Exception {
        Tests2Game game = Tests2Game.start("Umwandeln von Zahlen");
        game.click(R.id.skip_tutorial_button);
        ConvertNumbersTest converter = new ConvertNumbersTest(true);

        // The expected words are worked out from the shown digits.
        String words = converter.convertNumberToText(Integer.parseInt(shownTask(game)));
        // The extra Q is removed again by delete.
        typeLetters(game, words + "Q");
        game.click(R.id.button_delete);
        assertEquals(words, answer(game));
        game.click(R.id.button_confirm);

        words = converter.convertNumberToText(Integer.parseInt(shownTask(game)));
        // Dropping the first letter makes this answer wrong.
        typeLetters(game, words.substring(1));
        game.click(R.id.button_confirm);
        for (int task = 3; task <= 4; task++) {
            typeLetters(game, converter.convertNumberToText(Integer.parseInt(shownTask(game))));
            game.click(R.id.button_confirm);
        }

        // Three right answers out of four again give 75.
        assertEquals(75, game.score());
    }

    @Test
    public void theTutorialAsksForTwoExamplesBeforeTheTestStarts() throws Exception {
        Tests2Game game = Tests2Game.start("Umwandeln von Zahlen");
        // The tutorial's first example is always 42, and its message gives both the words and the
        // number.
        assertEquals("42", shownTask(game));
        assertEquals(GameTestSupport.string(R.string.tutorial_CONVERT_NUMBERS_N2L, "ZWEIUNDVIERZIG", 42), GameTestSupport.message());

        // The part typed stays in the field after a wrong answer, so adding UNDVIERZIG completes
        // ZWEIUNDVIERZIG.
        typeLetters(game, "ZWEI");
        game.click(R.id.button_confirm);
        assertEquals(GameTestSupport.string(R.string.tutorial_CONVERT_NUMBERS_wrong), GameTestSupport.message());
        typeLetters(game, "UNDVIERZIG");
        game.click(R.id.button_confirm);
        // The second example is 328.
        assertEquals("328", shownTask(game));
        assertEquals(GameTestSupport.string(R.string.tutorial_CONVERT_NUMBERS_N2L_1), GameTestSupport.message());
        typeLetters(game, "DREIHUNDERTACHTUNDZWANZIG");
        game.click(R.id.button_confirm);
        assertEquals(GameTestSupport.string(R.string.tutorial_CONVERT_NUMBERS_end), GameTestSupport.message());

        // Tapping the screen closes the last tutorial message and starts the test proper: pause
        // can be tapped and the field is empty.
        game.tapScreen();
        assertTrue(game.view(R.id.pause_button).isClickable());
        assertEquals("", answer(game));
    }

    @Test
    public void numbersAreWrittenInGermanWords() {
        // GameSession needs an activity before startTest can run.
        GameSession.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ConvertNumbersTest test = new ConvertNumbersTest(true);
        test.startTest();

        assertEquals("ZWEIUNDVIERZIG", test.convertNumberToText(42));
        assertEquals("DREIHUNDERTACHTUNDZWANZIG", test.convertNumberToText(328));
        // A thousand with a count of one is spelled EINTAUSEND, and a trailing one is EINS.
        assertEquals("EINTAUSENDEINS", test.convertNumberToText(1001));
        assertEquals("ZWEITAUSENDSIEBENHUNDERTACHTZIG", test.convertNumberToText(2780));
        assertEquals("SIEBZEHNTAUSENDNEUNZEHN", test.convertNumberToText(17019));
    }
}
