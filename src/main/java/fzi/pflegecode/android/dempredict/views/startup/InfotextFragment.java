package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;

/**
 * A {@link Fragment} subclass that shows an info text before the start-up is completed.
 */
public class InfotextFragment extends Fragment {

    /**
     * Tag under which the activity looks this fragment up again before creating a new one.
     */
    public static final String TAG = "infoFrag";

    private StartUpListener mStartUpListener;

    private TextView mInfoTopbar;

    public InfotextFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment InfotextFragment.
     */
    public static InfotextFragment newInstance() {
        return new InfotextFragment();
    }

    /**
     * The hosting activity must implement StartUpListener. A mismatch fails here at attach time,
     * with a message naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mStartUpListener = (StartUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StartUpListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_infotext, container, false);

        Button okButton = (Button) view.findViewById(R.id.ok_button);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);
        mInfoTopbar = (TextView) view.findViewById(R.id.topbar_instructions);
        mInfoTopbar.setText(R.string.infotext_topbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartUpListener != null) {
                    // This screen's own back stack index, the top one. StartUpActivity pops the
                    // entry at that index and every entry above it.
                    mStartUpListener.onStartUpCancelled(getFragmentManager().getBackStackEntryCount() - 1);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartUpListener != null) {
                    // COMPLETED makes the activity start the session and finish itself.
                    mStartUpListener.onPhaseChangedTo(StartUpPhase.COMPLETED);
                }
            }
        });

        return view;
    }
}
