/*
 * Asks for a date of birth with three number pickers for day, month and year, and accepts it only
 * if the resulting age is at least 16. On OK it then stores the date and age and moves the startup
 * flow to GENDER. onAttach takes the hosting context as the StartUpListener that the button
 * handlers later use to change phase or cancel. Optional up and down buttons step each picker by
 * one, and calculateAge counts completed years against the current date. A reflective helper
 * recolors the picker dividers.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;

import java.lang.reflect.Field;
import java.util.Calendar;

public class AgeFragment extends Fragment {

    public static final String TAG = "ageFrag";
    /**
     * Rebuilt on each OK press as day.month.year without zero padding, for example "5.3.1950".
     */
    private String dayOfBirth;
    /**
     * Assigned in onAttach. The OK handler calls it without a null check.
     */
    private StartUpListener mStartUpListener;

    public static AgeFragment newInstance() {
        return new AgeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting context must implement StartUpListener. Otherwise the cast fails and is
            // rethrown with a message naming the context, so the fragment fails at attach time
            // rather than at the first button press.
            mStartUpListener = (StartUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StartUpListener");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_age, container, false);

        final Calendar today = Calendar.getInstance();

        final NumberPicker dayPicker = (NumberPicker) view.findViewById(R.id.day_picker);
        final NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.month_picker);
        final NumberPicker yearPicker = (NumberPicker) view.findViewById(R.id.year_picker);

        // The color is read once and reused for all three pickers.
        int primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark);

        setNumberPickerDividerColor(dayPicker, primaryDarkColor);
        setNumberPickerDividerColor(monthPicker, primaryDarkColor);
        setNumberPickerDividerColor(yearPicker, primaryDarkColor);

        ViewManipulator.fadeIn(dayPicker);
        ViewManipulator.fadeIn(monthPicker);
        ViewManipulator.fadeIn(yearPicker);

        ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);

        ImageButton dayUpButton = (ImageButton) view.findViewById(R.id.button_day_picker_up);
        ImageButton dayDownButton = (ImageButton) view.findViewById(R.id.button_day_picker_down);

        // The step buttons may be absent from the inflated layout, so each one is wired only when
        // it is found.
        if (dayUpButton != null) {
            dayUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stepping past a bound, such as day 31 plus one, is left to NumberPicker,
                    // which clamps or wraps the value depending on its wheel setting.
                    dayPicker.setValue(dayPicker.getValue() + 1);
                }
            });
        }

        if (dayDownButton != null) {
            dayDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dayPicker.setValue(dayPicker.getValue() - 1);
                }
            });
        }

        ImageButton monthUpButton = (ImageButton) view.findViewById(R.id.button_month_picker_up);
        ImageButton monthDownButton = (ImageButton) view.findViewById(R.id.button_month_picker_down);

        if (monthUpButton != null) {
            monthUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPicker.setValue(monthPicker.getValue() + 1);
                }
            });
        }

        if (monthDownButton != null) {
            monthDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPicker.setValue(monthPicker.getValue() - 1);
                }
            });
        }

        ImageButton yearUpButton = (ImageButton) view.findViewById(R.id.button_year_picker_up);
        ImageButton yearDownButton = (ImageButton) view.findViewById(R.id.button_year_picker_down);

        if (yearUpButton != null) {
            yearUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yearPicker.setValue(yearPicker.getValue() + 1);
                }
            });
        }

        if (yearDownButton != null) {
            yearDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yearPicker.setValue(yearPicker.getValue() - 1);
                }
            });
        }

        Button okButton = (Button) view.findViewById(R.id.ok_button);

        final TextView invalidAgeIndicator = (TextView) view.findViewById(R.id.invalid_age_indicator);

        // Days always run from 1 to 31 whatever the month, so a date such as 31.2 can be picked.
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        // Years run from 1900 up to the current year, so a birth year can never lie in the future.
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(today.get(Calendar.YEAR));
        // Preselects the year 70 years before the current one as the starting point.
        yearPicker.setValue(today.get(Calendar.YEAR) - 70);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in the field and stored only if the age check below passes.
                dayOfBirth = dayPicker.getValue() + "."
                        + monthPicker.getValue() + "."
                        + yearPicker.getValue();
                int age = calculateAge(dayPicker.getValue(),
                        monthPicker.getValue(),
                        yearPicker.getValue());
                // Only an age of at least 16 is stored and advances the flow. Otherwise nothing is
                // saved and the hint fades in.
                if (age >= 16) {
                    StartUpPreferences.setDayOfBirth(getContext(), dayOfBirth);
                    StartUpPreferences.setAge(getContext(), age);
                    mStartUpListener.onPhaseChangedTo(StartUpPhase.GENDER);
                } else {
                    ViewManipulator.fadeIn(invalidAgeIndicator);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null only before onAttach. This step cancels with its own back
                // stack index, the top one, as GenderFragment does.
                if (mStartUpListener != null) {
                    mStartUpListener.onStartUpCancelled(getFragmentManager().getBackStackEntryCount() - 1);
                }
            }
        });

        return view;
    }

    /**
     * calculates the correct age depending on the current date
     *
     * @param day   The day of birth
     * @param month The month of birth (1-12)
     * @param year  The year of birth
     * @return The correct age for the current date
     */
    private int calculateAge(int day, int month, int year) {
        // Both calendars start at the current moment. Only dob then gets the birth year, month and
        // day, and its time of day stays unchanged.
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar months are zero-based
        dob.set(year, month - 1, day);

        // The calendar is lenient by default, so an impossible pick such as day 31 of month 2 has
        // already rolled into March here. The comparisons below then use that normalized date.
        int diff = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // If today's month and day come before the birth date's, the birthday has not yet been
        // reached this year. Example: a difference of 30 years, today 1 May, birthday 20 July,
        // gives 29.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            diff--;
        }

        // The result ranges from -1 (a birthday later in the current year) up to the current year
        // minus 1900. Anything below 16 is rejected by the caller.
        return diff;
    }

    /**
     * Dynamically set the color of the divider lines of a NumberPicker
     *
     * @param numberPicker The NumberPicker, whose color should be changed
     * @param color        The color to set the divider lines to
     */
    public static void setNumberPickerDividerColor(NumberPicker numberPicker, int color) {
        // Scans NumberPicker's declared fields for one named mSelectionDivider and replaces its
        // value with a solid ColorDrawable. If no field has that name, the loop ends and the
        // picker is left as it was.
        for (Field f : NumberPicker.class.getDeclaredFields()) {
            if (f.getName().equals("mSelectionDivider")) {
                // Turns off Java access checks so the field can be written from outside
                // NumberPicker.
                f.setAccessible(true);
                try {
                    f.set(numberPicker, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    // Each failure is printed and swallowed, so the picker keeps its previous
                    // divider and the screen still opens.
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first matching field.
                break;
            }
        }
    }
}
