/*
 * Runs the serial-subtraction test screen: a numeric keypad builds an answer in a text box, and
 * each confirm sends the parsed number either to CountDownTutorial, which always runs first, or to
 * CountDownPresenter. Both call back through CountDownView methods to reset the box, update the
 * header, toggle the pause and skip buttons and finish. mIsTutorial chooses the recipient, and
 * finishTutorial clears it and starts the presenter's test, which must happen before pause or stop
 * can reach the presenter. mIsPaused and mIsFinished keep pausing and stopping from running twice
 * or after the end.
 */
package fzi.pflegecode.android.dempredict.views.tests.countDown;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.tests.TestFragment;

/**
 * This class represents computing our counter test in the demPredict app in the view.
 */
public class CountDownFragment extends TestFragment implements CountDownView {

    /**
     * These values only format the instruction text; the values actually checked come from the own
     * constants of CountDownTest and CountDownTutorial, so they have to be changed together.
     */
    private static final int START_VALUE_DEFAULT = 100;
    private static final int SUBTRAHEND_DEFAULT = 7;
    private static final int START_VALUE_DEFAULT_TUTORIAL = 30;
    /**
     * Caps the typed answer at nine digits, so the largest entry, 999999999, still fits in an int
     * and Integer.parseInt in confirm cannot overflow.
     */
    private static final int NUMBER_MAX_LENGTH = 9;

    private static final String TAG = "Rechnen Test";

    /**
     * Set once finishTest runs; after that pauseTest and onDestroy leave the presenter alone.
     */
    private boolean mIsFinished = false;

    /**
     * Keeps a second pause request, such as onPause arriving while already paused, from
     * overwriting the pause start time recorded in the test.
     */
    private boolean mIsPaused = false;

    /**
     * Routes keypad, confirm and background touches to the tutorial while true and to the
     * presenter once finishTutorial clears it.
     */
    private boolean mIsTutorial;

    private Button mButton0;
    private Button mButton1;
    private Button mButton2;
    private Button mButton3;
    private Button mButton4;
    private Button mButton5;
    private Button mButton6;
    private Button mButton7;
    private Button mButton8;
    private Button mButton9;
    private Button mButtonDelete;
    private Button mButtonConfirm;
    private Button mSkipTutorial;
    private Button mPause;
    private TextView mHeader;
    private TextView mTestInfo;
    private EditText mTextBox;
    private TextView mInstruction;
    private CountDownPresenter mPresenter;
    private CountDownTutorial mTutorial;

    public static CountDownFragment newInstance() {
        return new CountDownFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the current view as defined in its xml file
        View v = inflater.inflate(R.layout.fragment_count_down, container, false);

        // Assign buttons
        mPause = (Button) v.findViewById(R.id.pause_button);
        mSkipTutorial = (Button) v.findViewById(R.id.skip_tutorial_button);
        mButton0 = (Button) v.findViewById(R.id.button_0);
        mButton1 = (Button) v.findViewById(R.id.button_1);
        mButton2 = (Button) v.findViewById(R.id.button_2);
        mButton3 = (Button) v.findViewById(R.id.button_3);
        mButton4 = (Button) v.findViewById(R.id.button_4);
        mButton5 = (Button) v.findViewById(R.id.button_5);
        mButton6 = (Button) v.findViewById(R.id.button_6);
        mButton7 = (Button) v.findViewById(R.id.button_7);
        mButton8 = (Button) v.findViewById(R.id.button_8);
        mButton9 = (Button) v.findViewById(R.id.button_9);
        mButtonConfirm = (Button) v.findViewById(R.id.button_confirm);
        mButtonDelete = (Button) v.findViewById(R.id.button_delete);
        mHeader = (TextView) v.findViewById(R.id.header);

        // Link buttons with listeners when a button is pressed

        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                dismissMessage();
                // The pause button is hidden and not clickable during the tutorial, so a press
                // there only vibrates and dismisses the current message.
                if (!mIsTutorial) {
                    pauseTest();
                }
            }
        });
        // Not clickable until the button is shown
        mPause.setClickable(false);

        mSkipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                // Guarded because stopTutorial leads to finishTutorial, which starts a new test in
                // the presenter; a late click after the tutorial must not start a second one.
                if (mIsTutorial) {
                    mTutorial.stopTutorial();
                }
            }
        });
        // Not clickable until the button is shown
        mSkipTutorial.setClickable(false);

        mButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('0');
            }
        });

        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('1');
            }
        });
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('2');
            }
        });

        mButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('3');
            }
        });

        mButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('4');
            }
        });

        mButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('5');
            }
        });

        mButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('6');
            }
        });

        mButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('7');
            }
        });

        mButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('8');
            }
        });

        mButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input('9');
            }
        });

        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                // touchScreen runs before the delete; if it ends the tutorial, the presenter's
                // first task has already reset the box to "0", so the delete just leaves "0".
                if (mIsTutorial) {
                    mTutorial.touchScreen();
                }
                deleteLast();
            }
        });

        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                // If this tap ends the tutorial, the box has just been reset to "0", so the
                // following confirm reaches the presenter with 0, which it answers with its
                // no-input message.
                if (mIsTutorial) {
                    mTutorial.touchScreen();
                }
                confirm();
            }
        });

        // Assign text views
        mTestInfo = (TextView) v.findViewById(R.id.topbar_testinfo);
        mTestInfo.setText(R.string.topbar_textinfo_countdown);

        // Assign mTextBox
        mTextBox = (EditText) v.findViewById(R.id.text_box);
        // The box always holds at least the placeholder "0"; input, deleteLast and confirm rely on
        // it never being empty.
        mTextBox.setText("0");

        // Assign the instruction field as a class variable, because we will need to change it afterwards
        mInstruction = (TextView) v.findViewById(R.id.topbar_instructions);

        // Create the presenter holding the test logic
        mPresenter = new CountDownPresenter(this);
        // Instantiate tutorial class
        mTutorial = new CountDownTutorial(this);

        // Start tutorial
        // Set background for tutorial
        v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_tutorial));

        // Taps on the bare background count as tutorial touches, which end the tutorial once its
        // three answers have been accepted.
        v.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     if (mIsTutorial) {
                                         mTutorial.touchScreen();
                                     }
                                 }
                             });
            // Set before the tutorial starts so the very first key presses are routed to it; the
            // message shows the tutorial's start value 30 and subtrahend 7.
            mIsTutorial = true;
            showMessage(R.string.tutorial_ZÄHLEN_1, mInstruction, START_VALUE_DEFAULT_TUTORIAL,
                    SUBTRAHEND_DEFAULT);
            mTutorial.startTutorial();

        return v;
    }

    @Override
    public void onPause() {
        // Pause test if the activity is running in the background
        pauseTest();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Before finishTutorial the presenter has no test object, so stopping is only done outside
        // the tutorial; after finishTest the results are already saved. Stopping saves them
        // flagged notFinished, with score 0.
        if (!mIsTutorial && !mIsFinished) {
            // Stop test if activity is destroyed
            mPresenter.stopTest();
        }
        mPresenter = null;
        mTutorial = null;
    }

    /**
     * Handles the interaction when a number button is pressed.
     * @param c char of the number button pressed by user
     */
    private void input(char c) {
        vibrate();
        dismissMessage();
        if (mIsTutorial) {
            mTutorial.touchScreen();
        }
        Editable e = mTextBox.getText();
        // A lone "0" is the placeholder, so the first digit replaces it instead of giving "07";
        // digits beyond nine are dropped. Example: "0" plus '7' gives "7", then '3' gives "73".
        if (e.length() == 1 && e.charAt(0) == '0') {
            mTextBox.setText(String.valueOf(c));
        } else {
            if (e.length() < NUMBER_MAX_LENGTH) {
                mTextBox.setText(e.append(c));
            }
        }
    }

    /**
     * Handles the interaction when delete last entry button is pressed.
     */
    private void deleteLast() {
        Editable e = mTextBox.getText();
        // Removing the only digit restores the "0" placeholder: "73" becomes "7", then "0".
        if (e.length() == 1) {
            mTextBox.setText("0");
        } else {
            mTextBox.setText(e.subSequence(0, e.length() - 1));
        }
    }

    /**
     * Handles the interaction when delete all entries button is pressed.
     */
    private void deleteInput() {
        mTextBox.setText("0");
    }

    /**
     * Confirm was pressed. Integer is send to presenter to check if is correct.
     */
    private void confirm() {
        int input;
        try {
            input = Integer.parseInt(mTextBox.getText().toString());
        } catch (NumberFormatException e) {
            Log.e(TAG, "Invalid number: " + mTextBox.getText());
            // The fallback 0 is treated by the presenter as no input and by the tutorial as a
            // wrong answer.
            input = 0;
        }
        if (mIsTutorial) {
            mTutorial.commitAnswer(input);
        } else {
            mPresenter.confirmAnswer(input);
        }
    }

    @Override
    public void startNextTask(int taskNumber) {
        deleteInput();
        // Called by the tutorial with the count of accepted answers plus one and by the presenter
        // with its task counter; clearing the box first gives each task a fresh "0".
        mHeader.setText(getString(R.string.header_ZÄHLEN, taskNumber));
    }

    @Override
    public void finishTest(int score) {
        // Marked before finish(score) so later lifecycle callbacks skip pausing and stopping.
        mIsFinished = true;
        finish(score);
    }

    @Override
    public void finishTutorial() {
        // Cleared first so all further input goes to the presenter; startTest then shows the pause
        // button and instruction and opens task 1, which resets the box.
        mIsTutorial = false;
        // Context or view can be null when the fragment is detached; then only the colour
        // animation is skipped and the test still starts.
        if (getContext() != null) {
            int test_color = ContextCompat.getColor(getContext(),R.color.color_mainTest);
            if (getView() != null) {
                // Smooth transition of background color
                ViewManipulator.animateBackgroundColor(getView(), test_color);
            }
        }
        mInstruction.setText(getString(R.string.description_ZÄHLEN, START_VALUE_DEFAULT,
                SUBTRAHEND_DEFAULT));
        mPresenter.startTest();
    }

    @Override
    public void showPauseButton() {
        ViewManipulator.fadeIn(mPause);
        mPause.setClickable(true);
    }

    @Override
    public void hidePauseButton() {
        ViewManipulator.fadeOut(mPause);
        mPause.setClickable(false);
    }

    @Override
    public void showSkipTutorialButton() {
        ViewManipulator.fadeIn(mSkipTutorial);
        mSkipTutorial.setClickable(true);
    }

    @Override
    public void showInstruction(int startValue, int subtrahend) {
        mInstruction.setText(getString(R.string.description_ZÄHLEN, startValue, subtrahend));
        ViewManipulator.fadeIn(mInstruction);
    }

    @Override
    public void hideSkipTutorialButton() {
        ViewManipulator.fadeOut(mSkipTutorial);
        mSkipTutorial.setClickable(false);
    }

    @Override
    public void hideInstruction() {
        ViewManipulator.fadeOut(mInstruction);
    }

    @Override
    protected void pauseTest() {
        // Reached from both the pause button and onPause; ignored during the tutorial (no test
        // exists yet), while already paused, and after the test has finished.
        if (!mIsTutorial && !mIsPaused && !mIsFinished) {
            mIsPaused = true;
            mPresenter.startPause();
            super.pauseTest();
        }
    }

    @Override
    public void resumeTest() {
        // endPause adds the time since startPause to the pause total, which saveResults subtracts
        // from the processing duration; a pause from 10 s to 25 s removes 15000 ms.
        mIsPaused = false;
        mPresenter.endPause();
    }

    @Override
    public void stopTest() {
        // The presenter saves the results flagged notFinished and then calls finishTest(0) on this
        // view.
        mPresenter.stopTest();
    }
}
