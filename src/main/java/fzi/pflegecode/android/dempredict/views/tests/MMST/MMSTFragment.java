/*
 * Runs the MMST screen, a set of three number pickers with up/down buttons and an OK button. The
 * MMSTPresenter drives it through the MMSTView callbacks, which set each picker's range, labels,
 * default value and visibility, and the question text. A confirmed answer goes back to the
 * presenter as the three picker values. mIsPaused and mIsFinished gate pauseTest and onDestroy, so
 * neither reaches the presenter again once the test has finished. The picker fields must be
 * assigned before mPresenter.startTest() runs, because that call configures them straight away.
 */
package fzi.pflegecode.android.dempredict.views.tests.MMST;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.tests.TestFragment;

import java.lang.reflect.Field;

public class MMSTFragment extends TestFragment implements MMSTView {

	/**
	 * Minimum gap in elapsed-realtime milliseconds between two accepted OK clicks. For example, a
	 * second tap 300 ms after an accepted one is dropped, while a tap 800 ms later is handled.
	 */
	private static final int TIME_THRESHOLD_BETWEEN_CLICKS_MS = 700;

	private MMSTPresenter mPresenter;
	private NumberPicker mFirstPicker;
	private NumberPicker mSecondPicker;
	private NumberPicker mThirdPicker;
	private ImageButton mFirstUp;
	private ImageButton mFirstDown;
	private ImageButton mSecondUp;
	private ImageButton mSecondDown;
	private ImageButton mThirdUp;
	private ImageButton mThirdDown;
	private Button mOkButton;
	private TextView mQuestionTextBox;
	/**
	 * Stops pauseTest from calling startPause twice in a row; resumeTest and stopTest clear it.
	 */
	private boolean mIsPaused = false;
	/**
	 * Set only by finishTest; after that, pauseTest and onDestroy leave the presenter alone.
	 */
	private boolean mIsFinished = false;
	private boolean mIsTablet;
	private Button mPause;
	private TextView mInstruction;
	private TextView mTestInfo;
	/**
	 * Time of the last accepted OK click from SystemClock.elapsedRealtime(). It starts at 0, so
	 * the first click passes as long as the device has been up longer than the threshold.
	 */
	private long mLastClickTime;

	public static MMSTFragment newInstance() {
		return new MMSTFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_mmst, container, false);

		mPause = view.findViewById(R.id.pause_button);
		mPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseTest();
			}
		});
		// The pause button stays disabled until the presenter's startTest calls showPauseButton.
		mPause.setClickable(false);

		mTestInfo = view.findViewById(R.id.topbar_testinfo);
		mInstruction = view.findViewById(R.id.topbar_instructions);

		mTestInfo.setText(R.string.topbar_textinfo_mmst);
		mInstruction.setText(R.string.description_mmst);


		// The constructor only stores the view and context, so creating the presenter before the
		// pickers are looked up is fine; the view is first used in startTest below.
		mPresenter = new MMSTPresenter(this, getContext());

		mIsTablet = getResources().getBoolean(R.bool.isTablet);
		mFirstUp = view.findViewById(R.id.button_first_picker_up);
		mSecondUp = view.findViewById(R.id.button_second_picker_up);
		mThirdUp = view.findViewById(R.id.button_third_picker_up);
		mFirstDown = view.findViewById(R.id.button_first_picker_down);
		mSecondDown = view.findViewById(R.id.button_second_picker_down);
		mThirdDown = view.findViewById(R.id.button_third_picker_down);

		mFirstUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				// Steps the picker by one. NumberPicker.setValue wraps or clamps a value outside
				// minValue..maxValue, depending on its wrap setting, which the show*Picker methods
				// turn on.
				mFirstPicker.setValue(mFirstPicker.getValue() + 1);
			}
		});
		// Each arrow button starts disabled and is enabled only by the matching show*Picker call,
		// so a hidden picker cannot be changed.
		mFirstUp.setClickable(false);

		mFirstDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				mFirstPicker.setValue(mFirstPicker.getValue() - 1);
			}
		});
		mFirstDown.setClickable(false);

		mSecondUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				mSecondPicker.setValue(mSecondPicker.getValue() + 1);
			}
		});
		mSecondUp.setClickable(false);

		mSecondDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				mSecondPicker.setValue(mSecondPicker.getValue() - 1);
			}
		});
		mSecondDown.setClickable(false);

		mThirdUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				mThirdPicker.setValue(mThirdPicker.getValue() + 1);
			}
		});
		mThirdUp.setClickable(false);

		mThirdDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				mThirdPicker.setValue(mThirdPicker.getValue() - 1);
			}
		});
		mThirdDown.setClickable(false);

		mOkButton = view.findViewById(R.id.button_ok);
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops OK taps that come within the threshold of the last accepted one, so a
				// double tap cannot confirm two questions at once.
				if (SystemClock.elapsedRealtime() - mLastClickTime < TIME_THRESHOLD_BETWEEN_CLICKS_MS){
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();

				vibrate();
				// All three values are always sent; the presenter's current state decides which of
				// them it uses.
				mPresenter.confirmAnswer(mFirstPicker.getValue(), mSecondPicker.getValue(), mThirdPicker.getValue());
			}
		});

		mFirstPicker = view.findViewById(R.id.first_picker);
		mSecondPicker = view.findViewById(R.id.second_picker);
		mThirdPicker = view.findViewById(R.id.third_picker);

		mQuestionTextBox = view.findViewById(R.id.text_box);

		// Selector-wheel text and divider get the same colour through the reflection helpers
		// below.
		final int textColor = getResources().getColor(R.color.colorPrimaryDark);
		setNumberPickerTextColor(mFirstPicker, textColor);
		setNumberPickerTextColor(mSecondPicker, textColor);
		setNumberPickerTextColor(mThirdPicker, textColor);

		final int color = getResources().getColor(R.color.colorPrimaryDark);
		setNumberPickerDividerColor(mFirstPicker, color);
		setNumberPickerDividerColor(mSecondPicker, color);
		setNumberPickerDividerColor(mThirdPicker, color);




		// Called last, because the presenter's first state configures and shows the pickers looked
		// up above.
		mPresenter.startTest();

		return view;
	}

	@Override
	public void onPause() {
		// Goes through the guarded pauseTest, so moving to the background after the test has
		// finished does not call the presenter.
		pauseTest();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		//if test has already been finished the presenter doesn't need to stop the test
		if(!mIsFinished) {
			// The presenter's stopTest saves the results and calls finishTest(0) back on this
			// fragment.
			mPresenter.stopTest();
		}
		mPresenter = null;
	}

	/**
	 * The three tutorial hooks have empty bodies and do nothing on this screen.
	 */
	@Override
	public void finishTutorial() {

	}

	@Override
	public void hideSkipTutorialButton() {

	}

	@Override
	public void showSkipTutorialButton() {

	}

	//   MMSTView
	@Override
	protected void pauseTest() {
		// Only the first pause of a running test reaches the presenter and the superclass;
		// repeated or post-finish calls are ignored.
		if (!mIsPaused && !mIsFinished) {
			mIsPaused = true;
			mPresenter.startPause();
			super.pauseTest();
		}
	}

	@Override
	public void resumeTest() {
		// Clears the flag so a later pause is handled again, and ends the paused period in the
		// presenter.
		mIsPaused = false;
		mPresenter.endPause();
	}

	@Override
	public void stopTest() {
		mIsPaused = false;
		mPresenter.stopTest();
	}

	@Override
	public void finishTest(int score) {
		// Set before finish(score), so a later onPause or onDestroy skips the presenter.
		mIsFinished = true;
		finish(score);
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
	public void showFirstPicker() {
		ViewManipulator.fadeIn(mFirstPicker);
		// Wrapping is switched on each time the picker is shown, so stepping past maxValue with
		// the arrow buttons goes back to minValue.
		mFirstPicker.setWrapSelectorWheel(true);

		ViewManipulator.fadeIn(mFirstUp);
		ViewManipulator.fadeIn(mFirstDown);

		mFirstUp.setClickable(true);
		mFirstDown.setClickable(true);
	}

	@Override
	public void showSecondPicker() {
		ViewManipulator.fadeIn(mSecondPicker);
		mSecondPicker.setWrapSelectorWheel(true);

		ViewManipulator.fadeIn(mSecondUp);
		ViewManipulator.fadeIn(mSecondDown);

		mSecondUp.setClickable(true);
		mSecondDown.setClickable(true);
	}

	@Override
	public void showThirdPicker() {
		ViewManipulator.fadeIn(mThirdPicker);
		mThirdPicker.setWrapSelectorWheel(true);

		ViewManipulator.fadeIn(mThirdUp);
		ViewManipulator.fadeIn(mThirdDown);

		mThirdUp.setClickable(true);
		mThirdDown.setClickable(true);
	}

	@Override
	public void hideFirstPicker() {
		ViewManipulator.fadeOut(mFirstPicker);
		// Resets the value and clears the labels, so the next state's range is not paired with the
		// previous state's label array. For example, the first picker shows plain days 1..31 for
		// the date and hour labels 0..23 for the time.
		setFirstPickerDefaultValue(0);
		mFirstPicker.setDisplayedValues(null);

		ViewManipulator.fadeOut(mFirstUp);
		ViewManipulator.fadeOut(mFirstDown);

		mFirstUp.setClickable(false);
		mFirstDown.setClickable(false);
	}

	@Override
	public void hideSecondPicker() {
		ViewManipulator.fadeOut(mSecondPicker);
		// Same reset as hideFirstPicker, with the labels cleared before the value is set.
		mSecondPicker.setDisplayedValues(null);
		setSecondPickerDefaultValue(0);

		ViewManipulator.fadeOut(mSecondUp);
		ViewManipulator.fadeOut(mSecondDown);

		mSecondUp.setClickable(false);
		mSecondDown.setClickable(false);
	}

	@Override
	public void hideThirdPicker() {
		ViewManipulator.fadeOut(mThirdPicker);
		mThirdPicker.setDisplayedValues(null);
		setThirdPickerDefaultValue(0);

		ViewManipulator.fadeOut(mThirdUp);
		ViewManipulator.fadeOut(mThirdDown);

		mThirdUp.setClickable(false);
		mThirdDown.setClickable(false);
	}

	@Override
	public void setFirstPickerValues(int minValue, int maxValue) {
		// The value range alone; without labels the picker shows the plain numbers.
		mFirstPicker.setMinValue(minValue);
		mFirstPicker.setMaxValue(maxValue);
	}

	@Override
	public void setFirstPickerValues(int minValue, int maxValue, String[] displayedValues) {
		setFirstPickerValues(minValue, maxValue);
		mFirstPicker.setDisplayedValues(displayedValues);
	}

	@Override
	public void setSecondPickerValues(int minValue, int maxValue) {
		mSecondPicker.setMinValue(minValue);
		mSecondPicker.setMaxValue(maxValue);
	}

	@Override
	public void setSecondPickerValues(int minValue, int maxValue, String[] displayedValues) {
		setSecondPickerValues(minValue, maxValue);
		mSecondPicker.setDisplayedValues(displayedValues);
	}

	@Override
	public void setThirdPickerValues(int minValue, int maxValue) {
		mThirdPicker.setMinValue(minValue);
		mThirdPicker.setMaxValue(maxValue);
	}

	@Override
	public void setThirdPickerValues(int minValue, int maxValue, String[] displayedValues) {
		setThirdPickerValues(minValue, maxValue);
		mThirdPicker.setDisplayedValues(displayedValues);
	}

	@Override
	public void setFirstPickerDefaultValue(int value) {
		// The presenter uses these for preset answers, such as year 2000; the hide methods also
		// use them to reset each picker to 0.
		mFirstPicker.setValue(value);
	}

	@Override
	public void setSecondPickerDefaultValue(int value) {
		mSecondPicker.setValue(value);
	}

	@Override
	public void setThirdPickerDefaultValue(int value) {
		mThirdPicker.setValue(value);
	}

	@Override
	public void showQuestion(String question) {
		// Replaces the question text in place; each state calls this from its initialize.
		mQuestionTextBox.setText(question);
	}

	/**
	 * Recolours the wheel text by setting the colour on the private mSelectorWheelPaint field
	 * through reflection. A failed lookup or access is logged and skipped, so the child EditText
	 * is still recoloured and the picker still redrawn.
	 */
	public static void setNumberPickerTextColor(NumberPicker numberPicker, int color)
	{
		try{
			Field selectorWheelPaintField = numberPicker.getClass()
					.getDeclaredField("mSelectorWheelPaint");
			selectorWheelPaintField.setAccessible(true);
			((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
		}
		catch(NoSuchFieldException e){
			Log.w("setNumberPickerTextCol", e);
		}
		catch(IllegalAccessException e){
			Log.w("setNumberPickerTextCol", e);
		}
		catch(IllegalArgumentException e){
			Log.w("setNumberPickerTextCol", e);
		}

		// The picker's EditText child draws the selected value separately from the wheel paint, so
		// it needs its own colour.
		final int count = numberPicker.getChildCount();
		for(int i = 0; i < count; i++){
			View child = numberPicker.getChildAt(i);
			if(child instanceof EditText)
				((EditText)child).setTextColor(color);
		}
		// Forces a redraw so the new paint colour shows at once.
		numberPicker.invalidate();
	}

	/**
	 * Looks up mSelectionDivider among NumberPicker's own declared fields and replaces it with a
	 * solid ColorDrawable. The loop stops at the first match; if no field matches, the picker is
	 * left unchanged, and access errors are printed.
	 */
	public static void setNumberPickerDividerColor(NumberPicker picker, int color) {
		java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (java.lang.reflect.Field pf : pickerFields) {

			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(color));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
