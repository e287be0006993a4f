package dk.velberel.bnet.fragments.survey;

import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyUserAnswerModel;

import java.util.ArrayList;

/**
 * State shared by the survey steps: the questions, the answers given so far, the child the survey
 * was opened for, and the users the answers can be sent for.
 */
public abstract class BaseSurveyFragment extends BaseFragment {
    /**
     * Null until the survey is loaded; steps test it to tell a fresh start from a return.
     */
    protected ArrayList<SurveyQuestion> mQestions;
    protected ArrayList<SurveyUserAnswerModel> mUserAnswers;
    /**
     * Earlier answers are kept only when their ForUserId equals this id.
     */
    protected int mChildId;
    protected int[] mRecipientUserIds;

    /**
     * Copies the step's current choices into mUserAnswers.
     */
    public abstract void UpdateUserAnswers();
}
