/*
 * Shows the user's survey answers for review, one row per question, and submits them after a
 * confirmation dialog. newInstance calls init, which stores the answers, questions, current child
 * id and recipient ids in base-class fields that getRealView reads, so init has to run before the
 * view is created. With more than one recipient, getRealView adds a switchable ChildSelectView for
 * each recipient found in the profile, and saveAnswers reads those switches to decide which
 * children get copies of the answers. A successful post opens the feed; a failed one shows an
 * error and leaves the summary open.
 */
package dk.velberel.bnet.fragments.survey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.components.CustomNavigationToolbar;
import dk.velberel.bnet.fragments.FeedFragment;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyQuestionAnswer;
import dk.velberel.bnet.models.SurveySummery;
import dk.velberel.bnet.models.SurveyUserAnswerModel;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.survey.SurveySummeryAdapter;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.views.ChildSelectView;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;

public class SurveySummeryFragment extends BaseSurveyFragment {
    /**
     * Set only when there are several recipients and null otherwise; saveAnswers checks it before
     * reading the selectors.
     */
    private LinearLayout mChildSelectorContainer;

    private void finishAnsweringSurvey()
    {
        // The drawer button is made visible again as the user leaves the survey for the feed.
        context.findViewById(R.id.drawerButton).setVisibility(View.VISIBLE);
        ((BNetActivity)getActivity()).clearBackStack();
        ((BNetActivity)getActivity()).switchFragment(FeedFragment.newInstance());
    }

    private void initViewWithData(View view) {
        CustomNavigationToolbar mToolbar = view.findViewById(R.id.toolbar);
        EmptyRecyclerView mSurveyRecyclerView = view.findViewById(R.id.survey_summery_answer_container);

        mSurveyRecyclerView.setNestedScrollingEnabled(false);

        SurveySummeryAdapter mSurveySummeryAdapter;
        ArrayList<SurveySummery> mSurveySummery = new ArrayList<>();

        // Builds one summary row for every question, answered or not; a question with no matching
        // user answer keeps empty answer and comment columns. The triple loop checks every user
        // answer against every option, so its cost grows with questions times options times user
        // answers.
        for(SurveyQuestion q: mQestions) {
            SurveySummery surveySummery = new SurveySummery(q.QuestionText, "", "", "");

            for(SurveyQuestionAnswer a : q.Answers) {
                for(SurveyUserAnswerModel ua : mUserAnswers) {
                    if(ua.AnswerId == a.Id) {
                        // The first match fills the answers column. Later matches are appended as
                        // ",\n" plus the answer text. The comment column is set only from the
                        // first match.
                        if (surveySummery.getAnswers().length() > 0) {
                            // For a choice question where the options Red and Blue were both
                            // picked, the column reads Red, a comma, a line break, then Blue. For
                            // a Text question only the first match shows the typed comment; any
                            // later match appends the option text.
                            surveySummery.setAnswers(surveySummery.getAnswers() + ",\n" + a.AnswerText);
                        }
                        else {
                            // A Text question keeps its typed reply in Comment, so that is shown
                            // as the answer instead of the option text.
                            if (q.QuestionType == SurveyQuestion.SurveyQuestionType.Text) {
                                surveySummery.setAnswers(ua.Comment);
                            }
                            else {
                                surveySummery.setAnswers(a.AnswerText);
                            }
                            // Only questions with HasComment get a comment title and text;
                            // otherwise the comment column stays empty even if the user answer
                            // carries a comment.
                            if (q.HasComment) {
                                surveySummery.setCommentTitle(getString(R.string.survey_stickyfeed_comment));
                                surveySummery.setComment(ua.Comment);
                            }
                        }
                    }
                }
            }

            mSurveySummery.add(surveySummery);
        }

        mSurveySummeryAdapter = new SurveySummeryAdapter(mSurveySummery);

        mSurveyRecyclerView.setHasFixedSize(true);
        mSurveyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSurveyRecyclerView.setAdapter(mSurveySummeryAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recycler_divider));
        mSurveyRecyclerView.addItemDecoration(itemDecoration);

        // The forward button becomes the submit action, but it only opens a confirmation; nothing
        // is sent until the positive button is pressed.
        mToolbar.setForwardText(getContext().getResources().getString(R.string.survey_stickyfeed_submit));

        mToolbar.setToolbarListener(new CustomNavigationToolbar.ToolbarListener() {

            @Override
            public void backClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void forwardClick() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.survey_stickyfeed_submit));
                builder.setMessage(getResources().getString(R.string.survey_stickyfeed_warning));
                builder.setPositiveButton(getResources().getString(R.string.Ja), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // saveAnswers only starts the request; the dialog closes right away and
                        // the result arrives later in the network listener.
                        saveAnswers();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.Nej), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    public static SurveySummeryFragment newInstance(ArrayList<SurveyUserAnswerModel> userAnswers,
                                                    ArrayList<SurveyQuestion> questions,
                                                    int childId,
                                                    int [] recipientUsers) {
        SurveySummeryFragment fragment = new SurveySummeryFragment();
        fragment.init(userAnswers, questions, childId, recipientUsers);
        return fragment;
    }

    private void saveAnswers() {
        final ArrayList<SurveyUserAnswerModel> saveList = new ArrayList<>();

        // Several recipients means the answers are copied for each switched-on child in the
        // selector views. One recipient means the existing answer objects are sent, addressed to
        // that recipient.
        if(mRecipientUserIds.length > 1) {
            // Copy every answer once for each selected child
            if(mChildSelectorContainer != null && mChildSelectorContainer.getChildCount() > 1) {
                // Views in the container that are not selectors are skipped. With three answers
                // and two children switched on, saveList ends with six models, three per child.
                // This loop only runs when the container holds more than one view.
                for(int i = 0; i < mChildSelectorContainer.getChildCount(); i++) {
                    if(mChildSelectorContainer.getChildAt(i) instanceof ChildSelectView) {
                        ChildSelectView currentChildView = (ChildSelectView)mChildSelectorContainer.getChildAt(i);

                        // A selector with no child or with its switch off yields 0, which the next
                        // check treats as not selected.
                        int childId = currentChildView.getChild() != null && currentChildView.getSwitchState() ? currentChildView.getChild().id : 0;

                        if (childId != 0) {
                            for (SurveyUserAnswerModel ua : mUserAnswers) {
                                // New objects are made so each child's copy carries its own
                                // ForUserId without changing the shared answer list.
                                SurveyUserAnswerModel saveModel = new SurveyUserAnswerModel();

                                saveModel.Id = ua.Id;
                                saveModel.ForUserId = childId;
                                saveModel.ByUserId = ua.ByUserId;
                                saveModel.AnswerId = ua.AnswerId;
                                saveModel.Comment = ua.Comment;
                                saveList.add(saveModel);
                            }
                        }
                    }
                }
            }
        } else {
            // Here the answer objects themselves are changed and sent, so mUserAnswers keeps the
            // recipient id afterwards.
            for (SurveyUserAnswerModel ua : mUserAnswers) {
                ua.ForUserId = mRecipientUserIds[0];
                saveList.add(ua);
            }
        }

        // saveList goes to a single request whether or not it is empty.
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        volleyFeedHandles.postSurveyUserAnswerModels(saveList, new NetworkListener<String>() {
            @Override
            public void onError(String errorMessage, int statusCode) {
                // On failure the user stays on the summary and can submit again from the toolbar.
                AlertManager.showErrorCode(context, AlertManager.ErrorCode.SURVEY_SUBMIT_FAILED);
            }

            @Override
            public void acceptResponse(String response) {
                // A user who has left the summary meanwhile stays where they are.
                if (isAdded()) {
                    finishAnsweringSurvey();
                }
            }
        });
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_survey_summery, container, false);

        // Selectors are built only for several recipients, which matches the branch taken in
        // saveAnswers.
        if(mRecipientUserIds.length > 1) {
            LinearLayout mSurveyChildSelectorTitleContainer = mRootView.findViewById(R.id.survey_child_selector_text_container);

            mSurveyChildSelectorTitleContainer.setVisibility(View.VISIBLE);

            mChildSelectorContainer = mRootView.findViewById(R.id.child_selector_container);
            mChildSelectorContainer.setVisibility(View.VISIBLE);

            for(int recipient : mRecipientUserIds) {
                // A recipient not found in the profile gets no selector, so saveAnswers sends that
                // recipient nothing.
                Child recipientChild = Profile.getInstance().getChildById(recipient);

                if (recipientChild != null) {
                    ChildSelectView newSelectChildToAttend = new ChildSelectView(getContext());

                    // The second argument is true only for the child whose id equals mChildId, the
                    // child the survey was opened for.
                    newSelectChildToAttend.init(recipientChild, (mChildId == recipientChild.id), false);
                    mChildSelectorContainer.addView(newSelectChildToAttend);
                }
            }
        }

        initViewWithData(mRootView);

        return mRootView;
    }

    @Override
    public void UpdateUserAnswers() {

    }

    @Override
    public void normalResume() {

    }

    /**
     * Must run before getRealView, which reads mRecipientUserIds and the answers; newInstance
     * calls it right after construction. The lists and the array are kept by reference.
     */
    public void init(ArrayList<SurveyUserAnswerModel> userAnswers, ArrayList<SurveyQuestion> questions, int mChildId, int[] mRecipientUserIds) {
        this.mUserAnswers = userAnswers;
        this.mQestions = questions;
        this.mChildId = mChildId;
        this.mRecipientUserIds = mRecipientUserIds;
    }
}
