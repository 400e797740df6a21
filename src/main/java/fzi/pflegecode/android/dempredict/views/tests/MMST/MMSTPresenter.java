/*
 * Steps the MMST questions through a chain of private State objects. Each state's initialize sets
 * the pickers and question through MMSTView. Its confirmAnswer hides every picker, passes the
 * answer to MMSTTest and, except in the last state, replaces mCurrentState with the next question:
 * date, time, season, day of week, federal state. The presenter's confirmAnswer then initializes
 * whatever state is current. The federal-state step saves the results and finishes the view with
 * the test's score.
 */
package fzi.pflegecode.android.dempredict.views.tests.MMST;

import android.content.Context;

import fzi.pflegecode.android.dempredict.R;

public class MMSTPresenter {

	private State mCurrentState;
	private MMSTView mView;
	private MMSTTest mTest;
	private Context mContext;

	public MMSTPresenter(MMSTView view, Context context) {
		// The first question is the date; startTest shows it.
		mCurrentState = new AskDate();
		mView = view;
		mContext = context;
		mTest = new MMSTTest(context);
	}

	/**
	 * Starts the test, enables pausing and sets up the first question, in that order.
	 */
	public void startTest() {
		mTest.startTest();
		mView.showPauseButton();

		mCurrentState.initialize();
	}

	public void stopTest() {
		mTest.stopTest();
		mTest.saveResults();
		// Stopping early always reports a score of 0 to the view.
		mView.finishTest(0);
	}

	public void confirmAnswer(int firstValue, int secondValue, int thirdValue) {
		mCurrentState.confirmAnswer(firstValue, secondValue, thirdValue);
		// Runs after the state may have replaced mCurrentState, so this sets up the next question.
		mCurrentState.initialize();
	}

	public void startPause() {
		mTest.startPause();
	}

	public void endPause() {
		mTest.endPause();
	}

	private interface State {

		void initialize();

		void confirmAnswer(int firstValue, int secondValue, int thirdValue);
	}

	private class AskDate implements State {

		@Override
		public void initialize() {
			// Day is 1..31 with no labels; the month is an index 0..n-1 labelled from the months
			// array; the year is 1900..2100 with 2000 preselected.
			mView.setFirstPickerValues(1, 31);

			String[] monthsDisplayed = mContext.getResources().getStringArray(R.array.months);
			mView.setSecondPickerValues(0, monthsDisplayed.length - 1, monthsDisplayed);

			mView.setThirdPickerValues(1900, 2100);
			mView.setThirdPickerDefaultValue(2000);

			mView.showQuestion(mContext.getString(R.string.MMST_question_1));

			mView.showSecondPicker();
			mView.showFirstPicker();
			mView.showThirdPicker();
		}

		@Override
		public void confirmAnswer(int firstValue, int secondValue, int thirdValue) {
			mView.hideFirstPicker();
			mView.hideSecondPicker();
			mView.hideThirdPicker();

			// The month is passed as a 0-based index; for example, picking the third label passes
			// 2.
			mTest.commitDate(firstValue, secondValue, thirdValue);
			mCurrentState = new AskTime();
		}
	}

	private class AskTime implements State {

		@Override
		public void initialize() {
			String[] minutesDisplayed = new String[60];
			// Labels line up with the values because the range starts at 0; for example, value 5
			// shows "5 Minuten".
			for (int i = 0; i < 60; i++) {
				minutesDisplayed[i] = i + " Minuten";
			}
			mView.setThirdPickerValues(0, 59, minutesDisplayed);

			String[] hoursDisplayed = new String[24];
			for (int i = 0; i < 24; i++) {
				hoursDisplayed[i] = i + " Uhr";
			}
			mView.setFirstPickerValues(0, 23, hoursDisplayed);

			mView.showQuestion(mContext.getString(R.string.MMST_question_2));

			mView.showFirstPicker();
			mView.showThirdPicker();
		}

		@Override
		public void confirmAnswer(int firstValue, int secondValue, int thirdValue) {
			mView.hideFirstPicker();
			mView.hideSecondPicker();
			mView.hideThirdPicker();

			// The hour is in the first picker and the minute in the third; the second picker is
			// hidden here and its value is ignored.
			mTest.commitTime(firstValue, thirdValue);
			mCurrentState = new AskSeason();
		}
	}

	private class AskSeason implements State {

		private String[] seasons;

		@Override
		public void initialize() {
			// Kept in a field because confirmAnswer turns the chosen index back into its string.
			seasons = mContext.getResources().getStringArray(R.array.seasons);

			mView.setSecondPickerValues(0, seasons.length - 1, seasons);

			mView.showQuestion(mContext.getString(R.string.MMST_question_3));

			// Preselects index 1 of the seasons array.
			mView.setSecondPickerDefaultValue(1);
			mView.showSecondPicker();
		}

		@Override
		public void confirmAnswer(int firstValue, int secondValue, int thirdValue) {
			mView.hideFirstPicker();
			mView.hideSecondPicker();
			mView.hideThirdPicker();

			// The picker range is 0..seasons.length-1, so secondValue is always a valid index.
			mTest.commitSeason(seasons[secondValue]);
			mCurrentState = new AskDayOfWeek();
		}
	}

	private class AskDayOfWeek implements State {

		@Override
		public void initialize() {
			String[] daysOfWeek = mContext.getResources().getStringArray(R.array.days_of_week);
			mView.setSecondPickerValues(0, daysOfWeek.length - 1, daysOfWeek);
			mView.showQuestion(mContext.getString(R.string.MMST_question_4));

			mView.showSecondPicker();
		}

		@Override
		public void confirmAnswer(int firstValue, int secondValue, int thirdValue) {
			mView.hideFirstPicker();
			mView.hideSecondPicker();
			mView.hideThirdPicker();

			// The day is committed as its index into the days_of_week array, not as text.
			mTest.commitDayOfWeek(secondValue);

			mCurrentState = new AskFederalState();

		}
	}

	private class AskFederalState implements State {

		private String[] federalStates;

		@Override
		public void initialize() {
			federalStates = mContext.getResources().getStringArray(R.array.federal_states);

			mView.setSecondPickerValues(0, federalStates.length - 1, federalStates);
			mView.showQuestion(mContext.getString(R.string.MMST_question_5));

			mView.showSecondPicker();
		}

		@Override
		public void confirmAnswer(int firstValue, int secondValue, int thirdValue) {
			mView.hideFirstPicker();
			mView.hideSecondPicker();
			mView.hideThirdPicker();

			// The federal state is committed as an index; this state sets no next state.
			mTest.commitFederalState(secondValue);

			mTest.saveResults();
			// Results are saved before finishTest, which marks the view finished and passes it the
			// score.
			mView.finishTest(mTest.getScore());
		}
	}
}
