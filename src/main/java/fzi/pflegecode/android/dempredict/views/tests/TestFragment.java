package fzi.pflegecode.android.dempredict.views.tests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;

/**
 * Base of every test screen. The host activity implements TestCallback and hears when the test
 * ends or asks for a pause. Messages are shown as a small popup at an anchor view.
 */
public abstract class TestFragment extends Fragment {

    private static final int VIBRATION_DURATION_MS = 75;
    private static final int MESSAGE_PADDING_DP = 16;

    private TestCallback mCallback;
    private PopupWindow mMessage;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface TestCallback {
        void onTestFinished(int score);

        void onTestPaused();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (TestCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TestCallback");
        }
    }

    @Override
    public void onDetach() {
        dismissMessage();
        mCallback = null;
        super.onDetach();
    }

    protected void pauseTest() {
        if (mCallback != null) {
            mCallback.onTestPaused();
        }
    }

    public abstract void resumeTest();

    public abstract void stopTest();

    /**
     * Hands the score to the host. A test stopped while its host is going away has no one to
     * tell.
     */
    public void finish(int score) {
        dismissMessage();
        if (mCallback != null && getActivity() != null && !getActivity().isFinishing()) {
            mCallback.onTestFinished(score);
        }
    }

    public void vibrate() {
        if (getActivity() != null) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATION_DURATION_MS);
            }
        }
    }

    /**
     * Shows the message at the layout's topbar_instructions view.
     */
    public void showMessage(int resId, Object... args) {
        showMessage(resId, null, args);
    }

    /**
     * Shows the message below the anchor, replacing any message shown before. It appears once the
     * anchor is attached.
     */
    public void showMessage(final int resId, final TextView anchor, final Object... args) {
        runOnMainThread(new Runnable() {
            private boolean mWaitedForLayout;

            @Override
            public void run() {
                dismissShownMessage();
                if (getContext() == null) {
                    return;
                }
                if (anchor == null && getView() == null && !mWaitedForLayout) {
                    // Asked for from onCreateView: the layout is there once it has returned.
                    mWaitedForLayout = true;
                    mMainHandler.post(this);
                    return;
                }
                final View at = anchor != null ? anchor
                        : getView() != null ? getView().findViewById(R.id.topbar_instructions) : null;
                if (at == null) {
                    return;
                }
                TextView text = new TextView(getContext());
                text.setText(getString(resId, args));
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLight));
                text.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                int padding = (int) (MESSAGE_PADDING_DP * getResources().getDisplayMetrics().density);
                text.setPadding(padding, padding, padding, padding);
                final PopupWindow message = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mMessage = message;
                Runnable show = new Runnable() {
                    @Override
                    public void run() {
                        if (mMessage == message) {
                            message.showAsDropDown(at);
                        }
                    }
                };
                if (ViewCompat.isAttachedToWindow(at)) {
                    show.run();
                } else {
                    at.post(show);
                }
            }
        });
    }

    /**
     * Closes the message shown, if any; may be called from any thread.
     */
    public void dismissMessage() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissShownMessage();
            }
        });
    }

    private void dismissShownMessage() {
        if (mMessage != null) {
            mMessage.dismiss();
            mMessage = null;
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
