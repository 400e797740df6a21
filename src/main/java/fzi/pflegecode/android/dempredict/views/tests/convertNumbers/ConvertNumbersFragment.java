/*
 * Runs a number-conversion test in one of two modes, picked by a boolean fragment argument. In one
 * mode the user reads a number written as words and types its digits on an on-screen keypad. In
 * the other the user reads digits and types the words on a custom keyboard. onCreateView builds
 * the matching layout, wires the buttons, shows an opening message and starts the tutorial; while
 * mIsTutorial is true, confirmed answers and touches go to ConvertNumbersTutorial, and afterwards
 * answers go to ConvertNumbersPresenter. The presenter then calls back into startNextTask for each
 * task and finishTest at the end, which sets mIsFinished so that later pause and destroy calls
 * leave the ended test alone.
 */
package fzi.pflegecode.android.dempredict.views.tests.convertNumbers;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.CustomKeybaord;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.tests.TestFragment;

/**
 * Inflates view for number conversion and overwrites functions which are different from other fragments
 * @see ConvertNumbersPresenter
 * @see TestFragment
 */
public class ConvertNumbersFragment extends TestFragment implements ConvertNumbersView {
    public final static String TAG = "Zahlen umwandeln";
    private static final String EXTRA_NUMBERS_TO_LETTERS = "zahlenInWörterUmwandeln";
    /**
     * Caps the digits typed on the keypad: input ignores further digits once the box holds 9
     * characters. Text typed on the custom keyboard does not pass through input, so this cap does
     * not apply to it.
     */
    private static final int NUMBER_MAX_LENGTH = 9;
    /**
     * Example values for the tutorial's opening message; only index 0 is read in this class.
     */
    private static final int[] EXAMPLE_NUMBERS_DEFAULT = {42, 328};
    /**
     * Not static because it is loaded from a string array resource in onCreateView, which needs
     * the activity's resources.
     */
    private String[] EXAMPLE_STRING_DEFAULT;
    // true when the visible task is instructions of the tutorial
    private boolean mIsTutorial;
    // true when the test session is finished
    private boolean mIsFinished = false;
    /**
     * Read from the arguments in onCreateView. It selects the layout, the presenter and tutorial
     * mode, and how deleteLast removes a character.
     */
    private boolean convertNumbersToLetters;
    // true when pause button is pressed
    private boolean mIsPaused = false;

    private ConvertNumbersPresenter mPresenter;
    private ConvertNumbersTutorial mTutorial;

    private EditText mTextBox;
    private TextView mNumber;
    private Button mPause;
    private Button mSkipTutorial;
    private Button mButtonConfirm;
    private Button mButtonDelete;
    private Button mButtonDeleteKeypad;
    private Button mButton0, mButton1, mButton2, mButton3, mButton4,
            mButton5, mButton6, mButton7, mButton8, mButton9;
    // instruction displayed during default test conditions
    private TextView mInstruction;
    // upper task bar information, displays test name
    private TextView mTestInfo;
    // custom keyboard, inflated only when necessary
    private CustomKeybaord keyboard;
    /**
     * Set on every confirm press and cleared whenever a new task is shown.
     */
    private boolean mButtonClicked = false;

    /**
     * Storing the flag in the arguments bundle, rather than in a field, lets it survive when the
     * framework re-creates the fragment.
     */
    public static ConvertNumbersFragment newInstance(boolean convertNumbersToLetters) {
        ConvertNumbersFragment fragment = new ConvertNumbersFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NUMBERS_TO_LETTERS, convertNumbersToLetters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the showMessage call at the end of this method, which reads index 0 of
        // this array.
        EXAMPLE_STRING_DEFAULT = getActivity().getResources().getStringArray(R.array.CONVERT_NUMBER_L2N_example_string);

        View view;

        Bundle args = getArguments();
        // With no arguments the fragment falls back to words-to-digits mode.
        convertNumbersToLetters = false;
        if (args != null) {
            convertNumbersToLetters = args.getBoolean(EXTRA_NUMBERS_TO_LETTERS);
        }

        // Wörter in Zahlen umwandeln
        if (!convertNumbersToLetters) {
            view = inflater.inflate(R.layout.fragment_convertnumbers, container, false);
            mInstruction = view.findViewById(R.id.topbar_instructions);
            mTestInfo = view.findViewById(R.id.topbar_testinfo);
            mTestInfo.setText(R.string.topbar_textinfo_convert_numbers);

            if (!convertNumbersToLetters) {
                mInstruction.setText(getString(R.string.instruction_CONVERT_NUMBERS_L2N));
            } else {
                mInstruction.setText(getString(R.string.instruction_CONVERT_NUMBER_N2L));
            }

            mButton0 = view.findViewById(R.id.button_0);
            mButton1 = view.findViewById(R.id.button_1);
            mButton2 = view.findViewById(R.id.button_2);
            mButton3 = view.findViewById(R.id.button_3);
            mButton4 = view.findViewById(R.id.button_4);
            mButton5 = view.findViewById(R.id.button_5);
            mButton6 = view.findViewById(R.id.button_6);
            mButton7 = view.findViewById(R.id.button_7);
            mButton8 = view.findViewById(R.id.button_8);
            mButton9 = view.findViewById(R.id.button_9);
            mButtonDeleteKeypad = view.findViewById(R.id.button_delete_keypad);

            // Keypad delete vibrates, counts as a tutorial touch while the tutorial runs, and then
            // trims one character through deleteLast.
            mButtonDeleteKeypad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate();
                    if (mIsTutorial) mTutorial.touchScreen();

                    deleteLast();
                }
            });

            // Every digit button follows the same pattern: input vibrates, notifies the tutorial
            // and appends the digit, and dismissMessage then clears any shown message, such as the
            // presenter's no-input error.
            mButton0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('0');
                    dismissMessage();
                }
            });
            mButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('1');
                    dismissMessage();
                }
            });
            mButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('2');
                    dismissMessage();
                }
            });
            mButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('3');
                    dismissMessage();
                }
            });
            mButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('4');
                    dismissMessage();
                }
            });
            mButton5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('5');
                    dismissMessage();
                }
            });
            mButton6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('6');
                    dismissMessage();
                }
            });
            mButton7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('7');
                    dismissMessage();
                }
            });
            mButton8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('8');
                    dismissMessage();
                }
            });
            mButton9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input('9');
                    dismissMessage();
                }
            });

            mTextBox = view.findViewById(R.id.text_box);
        } else {
            // Zahlen in Wörter umwandeln
            view = inflater.inflate(R.layout.fragment_convertnumbers_keyboard, container, false);

            mInstruction = view.findViewById(R.id.topbar_instructions);
            mTestInfo = view.findViewById(R.id.topbar_testinfo);
            mTestInfo.setText(R.string.topbar_textinfo_convert_numbers_N2L);

            if (!convertNumbersToLetters) {
                mInstruction.setText(getString(R.string.instruction_CONVERT_NUMBERS_L2N));
            } else {
                mInstruction.setText(getString(R.string.instruction_CONVERT_NUMBER_N2L));
            }

            mTextBox = view.findViewById(R.id.text_box);
            keyboard = view.findViewById(R.id.keyboard);
            // Suppresses the system soft keyboard (setShowSoftInputOnFocus needs API 21) and makes
            // the box unfocusable, so that text reaches it only through the custom keyboard.
            mTextBox.setRawInputType(InputType.TYPE_CLASS_TEXT);
            if (Build.VERSION.SDK_INT >= 21) {
                mTextBox.setShowSoftInputOnFocus(false);
            }
            mTextBox.setFocusable(false);
            mTextBox.setSelection(0);

            // Gives the keyboard an input connection to the text box, so its key presses edit
            // mTextBox directly; deleteLast relies on this in this mode.
            keyboard.setInputConnection(mTextBox.onCreateInputConnection(new EditorInfo()));

            mButtonDelete = view.findViewById(R.id.button_delete);
            mButtonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate();
                    if (mIsTutorial) mTutorial.touchScreen();

                    deleteLast();
                }
            });
        }

        // The pause and skip buttons exist in both layouts, so they are wired after the branch.
        mPause = view.findViewById(R.id.pause_button);
        mSkipTutorial = view.findViewById(R.id.skip_tutorial_button);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                dismissMessage();
                if (!mIsTutorial) pauseTest();
            }
        });
        // Both buttons start out unclickable. They become clickable only through showPauseButton
        // and showSkipTutorialButton; the presenter calls showPauseButton in startTest.
        mPause.setClickable(false);

        mSkipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                if (mIsTutorial) {
                    mTutorial.stopTutorial();
                }
            }
        });
        mSkipTutorial.setClickable(false);

        mButtonConfirm = view.findViewById(R.id.button_confirm);
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                // Marks that confirm was pressed; startNextTask clears the mark again.
                mButtonClicked = true;
                if (mIsTutorial) mTutorial.touchScreen();

                confirm();
            }
        });

        // Both objects receive this view and the mode flag. The presenter builds its
        // ConvertNumbersTest in its constructor, so that test exists before the tutorial begins.
        mPresenter = new ConvertNumbersPresenter(this, convertNumbersToLetters);
        mTutorial = new ConvertNumbersTutorial(this, convertNumbersToLetters);
        mNumber = view.findViewById(R.id.numberText);

        // The view starts in the tutorial colour; finishTutorial animates it to the main-test
        // colour.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_tutorial));
        // A tap anywhere on the root view advances the tutorial and dismisses any message.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsTutorial) {
                    mTutorial.touchScreen();
                }
                dismissMessage();
            }
        });

        // Shows the opening text next to the instruction view, using the first example number and
        // the first example string; the two modes pass these values in opposite order.
        if (!convertNumbersToLetters) {
            showMessage(R.string.tutorial_CONVERT_NUMBERS_L2N, mInstruction, EXAMPLE_NUMBERS_DEFAULT[0], EXAMPLE_STRING_DEFAULT[0]);
        } else {
            showMessage(R.string.tutorial_CONVERT_NUMBERS_N2L, mInstruction, EXAMPLE_STRING_DEFAULT[0], EXAMPLE_NUMBERS_DEFAULT[0]);
        }

        // The flag must be set before startTutorial so that touch and confirm handlers fired by
        // the tutorial are routed to it and not to the presenter.
        mIsTutorial = true;
        mTutorial.startTutorial();

        return view;
    }

    @Override
    public void onPause() {
        // pauseTest does nothing during the tutorial, after the test is finished or when already
        // paused, so leaving the screen at those times has no effect on the test.
        pauseTest();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the test only if the main test is running and unfinished. The presenter's stopTest
        // saves results and calls finishTest(0).
        if (!this.mIsTutorial && !this.mIsFinished) {
            mPresenter.stopTest();
        }
        mPresenter = null;
        mTutorial = null;
    }

    /**
     * Registers input of button
     *
     * @param number The number of the button that was pressed
     */
    private void input(char number) {
        vibrate();
        if (mIsTutorial) mTutorial.touchScreen();

        Editable text = mTextBox.getText();

        // 0 should be deleted if it is first input
        if (text.length() == 1 && text.charAt(0) == '0') {
            mTextBox.setText(String.valueOf(number));
        } else if (text.length() < NUMBER_MAX_LENGTH) {
            // Appends only while the length is below 9. For example, "12345678" plus 9 becomes 9
            // characters, and every later digit is dropped.
            mTextBox.setText(text.append(number));
        }
    }

    /**
     * Deletes last character of input
     */
    private void deleteLast() {
        Editable text = mTextBox.getText();

        // Returns early on empty text, because subSequence(0, -1) would throw.
        if (text.toString().isEmpty()) return;

        if (!convertNumbersToLetters) {
            mTextBox.setText(text.subSequence(0, text.length() - 1));
        } else {
            keyboard.deleteLast();
        }
    }

    /**
     * Deletes all input
     */
    private void deleteInput() {
        mTextBox.setText("");
    }

    /**
     * Confirms the input and passes it to the Presenter
     *
     * @see ConvertNumbersPresenter
     */
    private void confirm() {
        // The tutorial checks answers on its own; the presenter shows an error and returns early
        // on an empty answer, without evaluating it.
        String input = mTextBox.getText().toString();
        if (mIsTutorial) {
            mTutorial.confirmAnswer(input);
        } else {
            mPresenter.confirmAnswer(input);
        }
    }

    /**
     * Called from Presenter to start next task
     *
     * @param number number from test that should be converted
     */
    @Override
    public void startNextTask(final String number) {
        // Clears the previous answer. The presenter passes the number as words in words-to-digits
        // mode and as Integer.toString digits in the other mode.
        deleteInput();
        // clicked buttons will not be recognized as no input
        mButtonClicked = false;
        // Posting to mNumber's message queue runs the text change and fade-in on the UI thread,
        // after any pending layout work.
        mNumber.post(new Runnable() {
            @Override
            public void run() {
                mNumber.setText(number);
                ViewManipulator.fadeIn(mNumber);
            }
        });
    }

    /**
     * Fades out the instruction
     */
    @Override
    public void hideInstruction() {
        ViewManipulator.fadeOut(mInstruction);
    }

    /**
     * Called after finish of test and calls TestFragment
     *
     * @param score score that was achieved during the test
     */
    @Override
    public void finishTest(int score) {
        // Setting the flag before finish makes the pauseTest and onDestroy guards skip a test that
        // has already ended.
        mIsFinished = true;
        finish(score);
    }

    /**
     * Called after finish of tutorial and start of main test
     *
     * @see ConvertNumbersTutorial
     */
    @Override
    public void finishTutorial() {
        // Cleared first so that later confirms go to the presenter. The null checks skip the
        // colour animation when the fragment is no longer attached or has no view.
        mIsTutorial = false;
        if (getContext() != null) {
            int toColor = ContextCompat.getColor(getContext(), R.color.color_mainTest);
            if (getView() != null)
                ViewManipulator.animateBackgroundColor(getView(), toColor);
        }
        if (!convertNumbersToLetters) {
            mInstruction.setText(getString(R.string.instruction_CONVERT_NUMBERS_L2N));
        } else {
            mInstruction.setText(getString(R.string.instruction_CONVERT_NUMBER_N2L));
        }
        // The presenter shows the pause button and pushes the first task through startNextTask.
        mPresenter.startTest();
    }

    /**
     * Shows pause button
     */
    @Override
    public void showPauseButton() {
        ViewManipulator.fadeIn(mPause);
        mPause.setClickable(true);
    }

    /**
     * Hides pause button
     */
    @Override
    public void hidePauseButton() {
        ViewManipulator.fadeOut(mPause);
        mPause.setClickable(false);
    }

    /**
     * Shows skip tutorial button
     */
    @Override
    public void showSkipTutorialButton() {
        ViewManipulator.fadeIn(mSkipTutorial);
        mSkipTutorial.setClickable(true);
    }

    /**
     * Hides skip tutorial button
     */
    @Override
    public void hideSkipTutorialButton() {
        ViewManipulator.fadeOut(mSkipTutorial);
        mSkipTutorial.setClickable(false);
    }

    /**
     * Pauses test session
     */
    @Override
    protected void pauseTest() {
        // The mIsPaused check stops repeated pause calls from calling startPause again before
        // resumeTest clears the flag.
        if (!mIsTutorial && !mIsPaused && !this.mIsFinished) {
            mIsPaused = true;
            mPresenter.startPause();
            super.pauseTest();
        }
    }

    /**
     * Resumes test session
     */
    @Override
    public void resumeTest() {
        // Clearing the flag lets a later pauseTest pause again; the presenter passes endPause on
        // to the test.
        mIsPaused = false;
        mPresenter.endPause();
    }

    @Override
    public void stopTest() {
        // The presenter dismisses any message, stops and saves the test, and calls finishTest(0),
        // which sets mIsFinished.
        mPresenter.stopTest();
    }
}
