package fzi.pflegecode.android.dempredict.views.tests.score;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * Bar chart of the mean score per age group, with the user's running total inserted as an extra
 * yellow bar.
 */
public class StatisticsFragment extends Fragment {

    public static final String TAG = "statFrag";

    private static final int CHART_DESCRIPTION_COLOR = R.color.textColorDark;
    private static final int CHART_ANIMATION_TIME = 5000;
    private static final float CHART_TEXT_SIZE = 16f;
    private static final int VIBRATION_DURATION_MS = 75;

    private Vibrator mVibrator;
    private BarChart mBarChart;
    private Button mContinueButton;
    private static double[] meanScores;
    private static ArrayList<Integer> mScoreLists[];

    public static StatisticsFragment newInstance() {
        StatisticsFragment fragment = new StatisticsFragment();
        // clone() copies only the array; the lists inside are the same objects ParseServer holds.
        mScoreLists = ParseServer.getmScoreList().clone();
        // One slot per age-group label, so mScoreLists must not hold more than six lists.
        meanScores = new double[6];
        return fragment;
    }

    /**
     * Description: This method is called when the fragment is attached to its context.
     * @param context is the context of the fragment
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Description: Implements the resulting bar chart. The mean scores of all age groups are calculated from the
     * histogram data and shown together with the user's last score as its own bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        mVibrator = (Vibrator) GameSession.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        mBarChart = (BarChart) view.findViewById(R.id.bar_chart);
        final int chartDescriptionColor = getResources().getColor(CHART_DESCRIPTION_COLOR);

        // The system rebuilds this screen in a new process without newInstance.
        if (mScoreLists == null) {
            mScoreLists = ParseServer.getmScoreList().clone();
            meanScores = new double[6];
        }

        int listIndex = 0;
        for (listIndex = 0; listIndex < mScoreLists.length; listIndex++){
            meanScores[listIndex] = calculateMean(mScoreLists[listIndex]);
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        int lastScoreValue = ScorePreferences.getLastScore(getContext());
        //add entries to list
        List<Float> barChartList = new ArrayList<Float>();

        int meanIndex = 0;
        for (meanIndex = 0; meanIndex < meanScores.length; meanIndex++){
            // An empty histogram list gives 0/0 = NaN in calculateMean, and such a group is drawn
            // as a 0 bar.
            if (!Double.isNaN(meanScores[meanIndex])){
                barChartList.add((float)meanScores[meanIndex]);
            }
            else{
                barChartList.add(0.0f);
            }
        }

        //axis labels
        ArrayList<String> labels = new ArrayList<>();
        final int numbOfBars = 7;

        // Seven colours for six age groups plus the user's bar. labels and barChartList must stay
        // index-aligned with this array.
        int[] colorList = new int [numbOfBars];
        Arrays.fill(colorList, getResources().getColor(R.color.color_ok));

        final String AGE_GROUP_1 = "<50";
        final String AGE_GROUP_2 = "50-59";
        final String AGE_GROUP_3 = "60-69";
        final String AGE_GROUP_4 = "70-79";
        final String AGE_GROUP_5 = "80-89";
        final String AGE_GROUP_6 = "90+";
        labels.add(AGE_GROUP_1);
        labels.add(AGE_GROUP_2);
        labels.add(AGE_GROUP_3);
        labels.add(AGE_GROUP_4);
        labels.add(AGE_GROUP_5);
        labels.add(AGE_GROUP_6);

        final String USER_LABEL = "Sie";

        // The user's bar goes first when the first mean is at or below the score and last when the
        // final mean is at least the score. Otherwise it goes between the first neighbours where
        // the left mean is above the score and the right one is at or below it. E.g. means 40, 35,
        // 30, 25, 20, 15 with a score of 28 put the user at index 3, between 30 and 25.
        if (barChartList.get(0) <= lastScoreValue){
            barChartList.add(0, Float.valueOf(lastScoreValue));
            labels.add(0, USER_LABEL);
            colorList[0] = Color.YELLOW;
        }
        else if (barChartList.get(barChartList.size()-1) >= lastScoreValue){
            barChartList.add(Float.valueOf(lastScoreValue));
            labels.add(USER_LABEL);
            colorList[6] = Color.YELLOW;
        }
        else{
            int searchIndex = 0;
            for (searchIndex = 0; searchIndex < barChartList.size()-1; searchIndex++){
                if (barChartList.get(searchIndex) > lastScoreValue && barChartList.get(searchIndex+1) <= lastScoreValue){
                    barChartList.add(searchIndex+1, Float.valueOf(lastScoreValue));
                    labels.add(searchIndex+1, USER_LABEL);
                    colorList[searchIndex+1] = Color.YELLOW;
                    break;
                }
            }
        }

        for (int barIndex = 0; barIndex < barChartList.size(); barIndex++) {
            // The entry's x index is its position in barChartList, matching the label at the same
            // index.
            entries.add(new BarEntry(barChartList.get(barIndex), barIndex));
        }

        final String CHART_DESCRIPTION = "Durchschnittliche Punktzahl nach Altersgruppen";
        BarDataSet barDataSet = new BarDataSet(entries, CHART_DESCRIPTION);

        //set animation
        mBarChart.animateY(CHART_ANIMATION_TIME);

        BarData data = new BarData(labels, barDataSet);

        barDataSet.setColors(colorList);
        data.setValueTextColor(chartDescriptionColor);
        data.setValueTextSize(CHART_TEXT_SIZE);

        mBarChart.setData(data);
        mBarChart.getAxisLeft().setTextColor(chartDescriptionColor);
        mBarChart.getAxisLeft().setTextSize(CHART_TEXT_SIZE);
        mBarChart.getXAxis().setTextColor(chartDescriptionColor);
        mBarChart.getXAxis().setTextSize(CHART_TEXT_SIZE);
        mBarChart.getAxisRight().setTextColor(chartDescriptionColor);
        mBarChart.getAxisRight().setTextSize(CHART_TEXT_SIZE);
        mBarChart.getLegend().setTextColor(chartDescriptionColor);
        mBarChart.getLegend().setTextSize(CHART_TEXT_SIZE);

        // An empty description keeps the chart's default description text from showing.
        mBarChart.setDescription("");

        mContinueButton = (Button) view.findViewById(R.id.button_continue);
        mContinueButton.setText(R.string.button_finish);
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVibrator.vibrate(VIBRATION_DURATION_MS);
                getActivity().finish();
                // Logs out only under the same conditions in which scores were sent to the server:
                // privacy agreement accepted and a connection exists.
                if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
                    ParseServer.logOut();
                }
            }
        });

        return view;
    }

    /**
     * Description: the mean score is calculated from all current histogram data
     * @param integerList is the histogram list
     * @return the mean score
     */
    private static double calculateMean(List<Integer> integerList)
    {
        double sum = 0.0;
        ListIterator<Integer> iter = integerList.listIterator();
        while(iter.hasNext()) {
            sum += iter.next();
        }
        // For an empty list this is 0.0 and the mean is NaN, which onCreateView turns into 0.
        double count = integerList.size();
        return sum / count;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideDeviceUI();
    }

    /**
     * Description: Hides the device UI.
     */
    public void hideDeviceUI() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
    }

}
