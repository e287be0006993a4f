/*
 * Builds the first survey step for one child. It loads the survey's questions and that child's
 * earlier answers, then draws a view per question. On Next it rebuilds mUserAnswers from the
 * screen and passes it to the summary. The two maps link each option to its button and each
 * question to its text field, and UpdateUserAnswers reads the screen only through them.
 */
package dk.velberel.bnet.fragments.survey;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.components.CustomNavigationToolbar;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyQuestionAnswer;
import dk.velberel.bnet.models.SurveyUserAnswerModel;
import dk.velberel.bnet.models.profile.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The first survey step: every question of the survey on one page, a radio button per answer for
 * single choice, a check box for multiple choice, a text field for text questions, and a comment
 * field where the question takes one. Next goes on to the summary.
 */
public class SurveyQuestionFragment extends BaseSurveyFragment {
    private int mSurveyId;
    private LinearLayout mQuestionContainer;
    /**
     * Keyed by the very option objects in mQestions; neither model class overrides equals, so
     * lookups match by identity and work only with the question list the views were built from.
     */
    private final Map<SurveyQuestionAnswer, CompoundButton> mChoices = new HashMap<>();
    private final Map<SurveyQuestion, EditText> mTexts = new HashMap<>();

    /**
     * The ids are set straight on the new instance; the questions are fetched later, when the view
     * is first built.
     */
    public static SurveyQuestionFragment newInstance(int surveyId, int childId, int[] recipientUsers) {
        SurveyQuestionFragment fragment = new SurveyQuestionFragment();
        fragment.mSurveyId = surveyId;
        fragment.mChildId = childId;
        fragment.mRecipientUserIds = recipientUsers;
        return fragment;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_question, container, false);
        mQuestionContainer = view.findViewById(R.id.survey_question_container);
        CustomNavigationToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setToolbarListener(new CustomNavigationToolbar.ToolbarListener() {
            @Override
            public void backClick() {
                context.onBackPressed();
            }

            @Override
            public void forwardClick() {
                // Next does nothing until the survey has loaded, for example after a failed
                // request.
                if (mQestions != null) {
                    UpdateUserAnswers();
                    activityCallback.switchFragment(SurveySummeryFragment.newInstance(mUserAnswers, mQestions, mChildId, mRecipientUserIds));
                }
            }
        });
        // Back from the summary rebuilds the view from the answers kept so far.
        if (mQestions != null) {
            showQuestions();
        } else {
            loadSurvey();
        }
        return view;
    }

    private void loadSurvey() {
        new VolleyFeedHandles(context).getSurvey(mSurveyId, new NetworkListener<JsonObject>() {
            @Override
            public void acceptResponse(JsonObject survey) {
                // Both arrays are parsed with the shared Gson; of the earlier answers only those
                // whose ForUserId is this child are kept.
                mQestions = new ArrayList<>(Arrays.asList(VolleyFeedHandles.GSON.fromJson(survey.get("Questions"), SurveyQuestion[].class)));
                mUserAnswers = new ArrayList<>();
                // Answers sent earlier for this child start chosen.
                for (SurveyUserAnswerModel ua : VolleyFeedHandles.GSON.fromJson(survey.get("Answers"), SurveyUserAnswerModel[].class)) {
                    if (ua.ForUserId == mChildId) {
                        mUserAnswers.add(ua);
                    }
                }
                showQuestions();
            }

            @Override
            public void onError(String message, int statusCode) {
                // On failure only a toast is shown; mQestions stays null, so the page stays empty
                // and Next does nothing.
                Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showQuestions() {
        // A fresh view is inflated each time, so the maps are emptied before they point at the new
        // buttons and fields.
        mChoices.clear();
        mTexts.clear();
        for (SurveyQuestion q : mQestions) {
            TextView questionText = new TextView(context);
            questionText.setText(q.QuestionText);
            questionText.setPadding(0, 32, 0, 8);
            mQuestionContainer.addView(questionText);

            if (q.QuestionType == SurveyQuestion.SurveyQuestionType.Text) {
                // Hint id 0 means the field gets no hint; a text question has no buttons, so
                // UpdateUserAnswers reads only this field for it.
                addTextField(q, 0);
                continue;
            }
            boolean single = q.QuestionType == SurveyQuestion.SurveyQuestionType.SingleChoice;
            // Single-choice buttons go in their own RadioGroup so checking one unchecks the rest;
            // check boxes go straight into the page container.
            ViewGroup group = single ? new RadioGroup(context) : mQuestionContainer;
            if (single) {
                mQuestionContainer.addView(group);
            }
            for (SurveyQuestionAnswer a : q.Answers) {
                CompoundButton choice = single ? new RadioButton(context) : new CheckBox(context);
                choice.setText(a.AnswerText);
                group.addView(choice);
                // An option starts checked when mUserAnswers holds an answer with its id.
                choice.setChecked(earlierAnswer(a) != null);
                mChoices.put(a, choice);
            }
            if (q.HasComment) {
                addTextField(q, R.string.survey_stickyfeed_comment);
            }
        }
    }

    private void addTextField(SurveyQuestion q, int hintId) {
        EditText text = new EditText(context);
        if (hintId != 0) {
            text.setHint(hintId);
        }
        // The field shows the comment of an answered option; if several options were answered, the
        // last one in the list wins.
        for (SurveyQuestionAnswer a : q.Answers) {
            SurveyUserAnswerModel earlier = earlierAnswer(a);
            if (earlier != null) {
                text.setText(earlier.Comment);
            }
        }
        mQuestionContainer.addView(text);
        mTexts.put(q, text);
    }

    private SurveyUserAnswerModel earlierAnswer(SurveyQuestionAnswer a) {
        for (SurveyUserAnswerModel ua : mUserAnswers) {
            if (ua.AnswerId == a.Id) {
                return ua;
            }
        }
        return null;
    }

    /**
     * One answer per chosen choice, carrying the question's comment. A text question's answer
     * counts as chosen once text is typed, and the text is its comment, as the summary shows it.
     * Id is the survey's id.
     */
    @Override
    public void UpdateUserAnswers() {
        mUserAnswers = new ArrayList<>();
        for (SurveyQuestion q : mQestions) {
            EditText text = mTexts.get(q);
            // Comment is null for a choice question without HasComment, since it has no field; the
            // same comment goes on every answer of the question.
            String comment = text != null ? text.getText().toString() : null;
            for (SurveyQuestionAnswer a : q.Answers) {
                CompoundButton choice = mChoices.get(a);
                // Example: a multiple-choice question with two boxes checked and comment "late"
                // gives two answers, each with its option id and the comment "late"; with no box
                // checked it gives none.
                if (choice != null ? choice.isChecked() : !TextUtils.isEmpty(comment)) {
                    SurveyUserAnswerModel ua = new SurveyUserAnswerModel();
                    ua.Id = mSurveyId;
                    ua.ForUserId = mChildId;
                    // Taken from the profile singleton, which holds id 0 until a profile is set.
                    ua.ByUserId = Profile.getInstance().id;
                    ua.AnswerId = a.Id;
                    ua.Comment = comment;
                    mUserAnswers.add(ua);
                }
            }
        }
    }
}
