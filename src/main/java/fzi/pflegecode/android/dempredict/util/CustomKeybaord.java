package fzi.pflegecode.android.dempredict.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * On-screen keyboard with the upper-case letters A to Z in German order. Each key commits its
 * letter through the bound InputConnection.
 */
public class CustomKeybaord extends LinearLayout implements View.OnClickListener {

    private static final String[] ROWS = {"QWERTZUIOP", "ASDFGHJKL", "YXCVBNM"};

    private InputConnection mInputConnection;

    public CustomKeybaord(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String row : ROWS) {
            LinearLayout keys = new LinearLayout(context);
            // Every row has room for ten keys, so all keys have the same width.
            keys.setWeightSum(ROWS[0].length());
            keys.setGravity(Gravity.CENTER_HORIZONTAL);
            for (char letter : row.toCharArray()) {
                Button key = new Button(context);
                key.setText(String.valueOf(letter));
                key.setOnClickListener(this);
                keys.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(keys, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setInputConnection(InputConnection inputConnection) {
        mInputConnection = inputConnection;
    }

    /**
     * Deletes the character before the cursor.
     */
    public void deleteLast() {
        mInputConnection.deleteSurroundingText(1, 0);
    }

    @Override
    public void onClick(View key) {
        mInputConnection.commitText(((Button) key).getText(), 1);
    }
}
