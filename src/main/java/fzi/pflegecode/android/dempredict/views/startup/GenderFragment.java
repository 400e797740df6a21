/*
 * Asks for the player's gender with a radio group. Accept stores "male" or "female" in
 * StartUpPreferences according to the checked button and moves the startup flow to
 * CHECK_USERNAME_TAKEN. With nothing checked, it fades in a hint instead. Back reports
 * cancellation through StartUpListener, passing the index of the top back-stack entry. The
 * listener comes from the hosting context in onAttach.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;

public class GenderFragment extends Fragment {

    public static final String TAG = "gender";
    private RadioButton radioButton;
    private StartUpListener mStartUpListener;

    public static GenderFragment newInstance() {
        return new GenderFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting context must implement StartUpListener. Otherwise attaching fails with a
            // ClassCastException naming the context.
            mStartUpListener = (StartUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StartUpListener");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.fragment_gender, container, false);

        final RadioGroup genderPicker = (RadioGroup) view.findViewById(R.id.pick_gender);

        final TextView noGenderSelected = (TextView) view.findViewById(R.id.no_gender_selected);

        Button acceptButton = (Button) view.findViewById(R.id.accept_gender_button);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // RadioGroup returns -1 when no button is checked, which the next line tests for.
                int selectedID = genderPicker.getCheckedRadioButtonId();

                if (selectedID != -1) {

                    // A checked id that matches neither case stores no gender but still moves the
                    // flow on below.
                    switch (selectedID) {
                        case R.id.radio_male:
                            StartUpPreferences.setGender(getActivity(), "male");
                            break;
                        case R.id.radio_female:
                            StartUpPreferences.setGender(getActivity(), "female");
                            break;
                    }

                    // Runs for any checked button, after the gender has been stored.
                    mStartUpListener.onPhaseChangedTo(StartUpPhase.CHECK_USERNAME_TAKEN);

                } else {
                    ViewManipulator.fadeIn(noGenderSelected);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null only before onAttach, so a press at that point does
                // nothing.
                if (mStartUpListener != null) {
                    // Entry count minus one is the index of the top entry. Three entries give
                    // index 2, and an empty back stack gives -1.
                    mStartUpListener.onStartUpCancelled(getFragmentManager().getBackStackEntryCount() - 1);
                }
            }
        });

        return view;
    }
}
