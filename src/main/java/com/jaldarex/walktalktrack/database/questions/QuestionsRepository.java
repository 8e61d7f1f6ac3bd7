/*
 * Caches survey questions and their answer options in two tables, questions_list and option_list,
 * and rebuilds them as Questions objects. saveQuestions writes each question under its own id and
 * writes each of its options with that question id in the option's activity_id column. Both
 * readers follow that link and run one option query per question row. getQuestions returns every
 * question, and getSurveyQuestions returns only those whose activity_id equals the argument.
 * Callers reach it through a lazily created singleton built on the application context.
 */
package com.jaldarex.walktalktrack.database.questions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v4.util.Preconditions;

import com.jaldarex.researchaware.model.survey.Options;
import com.jaldarex.researchaware.model.survey.QuestionList;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class QuestionsRepository implements IQuestionsSource {
    private DbHelper mDbHelper;
    private static QuestionsRepository INSTANCE;

    private QuestionsRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        mDbHelper = new DbHelper(context);
    }

    public static QuestionsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new QuestionsRepository(PhAwareApplication.getMyAppContext());
        }
        return INSTANCE;
    }

    @Override
    public void deleteQuestions() {
        // Clears both tables together, so no option rows are left pointing at questions that no
        // longer exist.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        db.execSQL("delete from questions_list");
        db.execSQL("delete from option_list");
    }

    @Override
    public List<Questions> getQuestions() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM questions_list", null);
        // Returned empty rather than null when the table has no rows.
        List<Questions> questionsList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Questions questions = new Questions();
            questions.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            questions.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
            questions.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
            questions.setFieldTypeId(cursor.getInt(cursor.getColumnIndex("field_type_id")));
            questions.setActivityId(cursor.getInt(cursor.getColumnIndex("activity_id")));
            // options are stored with the owning question's id in activity_id
            Cursor optionCursor = db.rawQuery("SELECT * FROM option_list WHERE activity_id = "
                    + questions.getId(), null);
            List<Options> optionsList = new ArrayList<>();
            while (optionCursor.moveToNext()) {
                Options options = new Options();
                options.setId(optionCursor.getInt(optionCursor.getColumnIndex("_id")));
                options.setName(optionCursor.getString(optionCursor.getColumnIndex("name")));
                // The laying column holds the value written from getImage in saveQuestions and is
                // read back into setImage.
                options.setImage(optionCursor.getString(optionCursor.getColumnIndex("laying")));
                optionsList.add(options);
            }
            optionCursor.close();
            questions.setOptions(optionsList);
            questionsList.add(questions);
        }
        cursor.close();
        db.close();
        return questionsList;
    }

    @Override
    public long saveQuestions(@NonNull QuestionList questions) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Stays 0 when the list holds no questions. Otherwise it ends as the insert result of the
        // last question, or -1 if that insert failed.
        long rowId = 0;
        for (Questions question : questions.getQuestions()) {
            ContentValues values = new ContentValues();
            // The question's own id is kept as _id, which is the value its option rows point to
            // through activity_id.
            values.put("_id", question.getId());
            values.put("question", question.getQuestion());
            values.put("identifier", question.getIdentifier());
            values.put("field_type_id", question.getFieldTypeId());
            values.put("activity_id", question.getActivityId());
            rowId = db.insert("questions_list", null, values);
            for (Options options : question.getOptions()) {
                ContentValues optionValues = new ContentValues();
                optionValues.put("_id", options.getId());
                optionValues.put("name", options.getName());
                optionValues.put("laying", options.getImage());
                // Links the option to its question. For example, the options of question 7 get
                // activity_id 7 here, and the readers find them with WHERE activity_id = 7.
                optionValues.put("activity_id", question.getId());
                db.insert("option_list", null, optionValues);
            }
        }
        db.close();
        return rowId;
    }

    @Override
    public List<Questions> getSurveyQuestions(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // Here activity_id is the question's own column, not the option_list column that holds a
        // question id. For example, id 3 returns the questions saved with getActivityId() 3, and
        // each one then loads the options whose activity_id equals that question's id.
        Cursor cursor = db.rawQuery("SELECT * FROM questions_list WHERE activity_id = " + id, null);
        List<Questions> surveyList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Questions questions = new Questions();
            questions.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            questions.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
            questions.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
            questions.setFieldTypeId(cursor.getInt(cursor.getColumnIndex("field_type_id")));
            questions.setActivityId(cursor.getInt(cursor.getColumnIndex("activity_id")));
            // Uses the same per-question option lookup as getQuestions, keyed by the question id
            // rather than by the id argument.
            Cursor optionCursor = db.rawQuery("SELECT * FROM option_list WHERE activity_id = "
                    + questions.getId(), null);
            List<Options> optionsList = new ArrayList<>();
            while (optionCursor.moveToNext()) {
                Options options = new Options();
                options.setId(optionCursor.getInt(optionCursor.getColumnIndex("_id")));
                options.setName(optionCursor.getString(optionCursor.getColumnIndex("name")));
                options.setImage(optionCursor.getString(optionCursor.getColumnIndex("laying")));
                optionsList.add(options);
            }
            optionCursor.close();
            questions.setOptions(optionsList);
            surveyList.add(questions);
        }
        cursor.close();
        db.close();
        return surveyList;
    }

}
