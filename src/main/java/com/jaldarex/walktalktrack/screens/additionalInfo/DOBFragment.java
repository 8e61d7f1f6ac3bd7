/*
 * Collects the date of birth on the last questionnaire page, derives an age from it, saves both as
 * StudyData, and opens AdditionalInfoSummary once every answer is stored. Tapping the date field
 * opens a DatePickerDialog capped at today. Each pick replaces the stored StudyData, and showAge
 * clears it again if the utility's age check rejects the age. DOBValue and ageValue live on the
 * fragment, so the texts come back when its view is rebuilt.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfo;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;
import com.jaldarex.walktalktrack.database.joinstudy.StudyData;
import com.jaldarex.walktalktrack.database.joinstudy.StudyRepository;
import com.jaldarex.walktalktrack.utilities.Utility;

import java.util.Calendar;

public class DOBFragment extends Fragment implements View.OnClickListener {

    private EditText etAge;
    private TextView next;
    private ImageView back;
    private TextView txtAgeLabel, txtAgeValue;
    /**
     * The last date text and age text shown; both are null until a date is picked.
     */
    private String DOBValue, ageValue;
    private PerformAction performAction;
    /**
     * The last picked date, with mMonth 1-based (March is 3); all three are zero until filled from
     * today or from a pick.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    private DatePickerDialog datePickerDialog;

    public DOBFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PerformAction, or this cast throws ClassCastException.
        performAction = (PerformAction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dob, container, false);
        etAge = view.findViewById(R.id.etAge);
        etAge.setOnClickListener(this);
        txtAgeLabel = view.findViewById(R.id.txtAge);
        txtAgeValue = view.findViewById(R.id.txtAgeValue);
        etAge.setText(DOBValue);
        txtAgeValue.setText(ageValue);
        initToolbar(view);
        // The age row starts hidden even when an age was restored, and it shows again only after a
        // new pick.
        hideAge();
        return view;
    }



    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(R.string.age);
        back = toolbar.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> {
            // This page sits at index 5, so back goes to the medication page at index 4.
            performAction.moveBack(5);
        });
        next = toolbar.findViewById(R.id.done);
        next.setText(getString(R.string.next));
        // Next stays dimmed until the date field is tapped.
        next.setEnabled(false);
        next.setAlpha(0.5f);
        next.setOnClickListener(v -> {
            AdditionalInfo additionalInfoData = AdditionalInfoRepository.getInstance().getAdditionalInfo();
            StudyData studyData=StudyRepository.getInstance().getStudyData();
            // Requires saved StudyData with an age plus all five answers from the repository; if
            // any is missing, the user stays on this page and sees a toast.
            if (studyData != null && studyData.getAge() != null && additionalInfoData.getGender() != null
                    && additionalInfoData.getHeight() != null && additionalInfoData.getWeigh() != null
                    && additionalInfoData.getDiagnosed() != null && additionalInfoData.getMedication() !=  null ) {

                startActivity(new Intent(getActivity(), AdditionalInfoSummary.class ));

            } else {
                Toast.makeText(getActivity(), "Please fill all the mandatory fields.", Toast.LENGTH_SHORT).show();
            }
        });
        title.setPadding(30, 0, 0, 0);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onClick(View v) {
        // Any tap on the date field enables next, even before a date is picked.
        next.setEnabled(true);
        next.setAlpha(1f);
        switch (v.getId()) {
            case R.id.etAge:
                FetchDateOfBirth();
                break;
        }
    }

    private void FetchDateOfBirth() {
        final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        final Calendar c = Calendar.getInstance();
        // Opens on today's date until a date has been picked, then reuses the last stored mYear,
        // mMonth and mDay. mMonth is 1-based, so the picker gets it less one.
        if (TextUtils.isEmpty(DOBValue)) {
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH) + 1;
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }
        datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear=year;
                        mMonth=monthOfYear+1;
                        mDay = dayOfMonth;
                        etAge.setText("");
                        txtAgeValue.setText("");
                        // The picker's 0-based month indexes MONTHS, so index 2 shows "Mar-"
                        // followed by the day and year.
                        etAge.setText(MONTHS[monthOfYear] + "-" + dayOfMonth + "-" + year);
                        // getAge sets a Calendar, whose months are 0-based like the picker's.
                        String age = getAge(mYear, monthOfYear, mDay);
                        txtAgeValue.setText(age);
                        DOBValue = etAge.getText().toString();
                        ageValue = txtAgeValue.getText().toString();
                        // StudyData receives the 1-based mMonth, unlike the getAge call above.
                        StudyData studyData=new StudyData(mYear,mMonth,mDay,ageValue,true);
                        // Deleting first makes the new pick replace any earlier StudyData.
                        StudyRepository.getInstance().deleteStudyData();
                        StudyRepository.getInstance().saveStudyData(studyData);
                        showAge();
                    }
                }, mYear, mMonth - 1, mDay);
        datePickerDialog.show();
        // The max date is set after show, and days after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }



    // Age is the difference in calendar years only, never negative
    public static String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Month and day are set, but only YEAR is read below; for example, a birth year eight
        // below the current one gives "8" whatever the month.
        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        Integer returnAge = new Integer(age);

        // A future birth year would give a negative difference, which is clamped here to "0".
        if (returnAge.intValue() < 0) returnAge = new Integer(0);

        return returnAge.toString();
    }

    private void showAge() {
        // parseInt would throw on non-numeric text, but ageValue here always holds the digits
        // produced by getAge.
        if(Utility.AgeValidationCheck(Integer.parseInt(ageValue)).equals(Utility.AgeCheck.invalid)){
            // When the utility rejects the age, the saved StudyData is removed, so the next
            // button's check fails until a valid date is picked.
            StudyRepository.getInstance().deleteStudyData();
            ageValue ="";
            etAge.setText("");
            Toast.makeText(getActivity(), "Age should be less than 22.", Toast.LENGTH_SHORT).show();
        }
        // The label is shown even after a rejected age, with an empty value beside it.
        txtAgeLabel.setVisibility(View.VISIBLE);
        txtAgeValue.setVisibility(View.VISIBLE);
        txtAgeValue.setText(ageValue);
    }
    private void hideAge() {
        txtAgeLabel.setVisibility(View.INVISIBLE);
        txtAgeValue.setVisibility(View.INVISIBLE);
    }

    }
