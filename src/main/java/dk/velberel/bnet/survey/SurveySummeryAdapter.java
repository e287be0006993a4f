/*
 * Binds a list of SurveySummery items to rows inflated from one layout, with a holder that looks
 * up its four text views once. Binding always sets the question and answers, and sends the comment
 * title and comment each through showIfPresent. That method sets the text and hides the view when
 * the text is null or empty. The adapter keeps the caller's list itself rather than a copy, so
 * later changes to it show only after the caller notifies the adapter.
 */
package dk.velberel.bnet.survey;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.SurveySummery;

import java.util.ArrayList;

/**
 * One row per survey question: the question, the chosen answers, and the comment under its title.
 * The comment lines are hidden when the question took no comment.
 */
public class SurveySummeryAdapter extends RecyclerView.Adapter<SurveySummeryAdapter.SummeryHolder> {
    private final ArrayList<SurveySummery> mSummeries;

    public SurveySummeryAdapter(ArrayList<SurveySummery> summeries) {
        mSummeries = summeries;
    }

    @NonNull
    @Override
    public SummeryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_survey_summery_row, parent, false);
        return new SummeryHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull SummeryHolder holder, int position) {
        SurveySummery summery = mSummeries.get(position);
        holder.question.setText(summery.getQuestion());
        holder.answers.setText(summery.getAnswers());
        // The title and the comment are checked apart, so a title with an empty comment still
        // shows the title on its own.
        showIfPresent(holder.commentTitle, summery.getCommentTitle());
        showIfPresent(holder.comment, summery.getComment());
    }

    @Override
    public int getItemCount() {
        // Reads the size on every call, so it follows the current length of the list.
        return mSummeries.size();
    }

    private static void showIfPresent(TextView view, String text) {
        // The text is set even when the view will be hidden, so a recycled row never keeps an old
        // comment; TextUtils.isEmpty treats null and "" alike.
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    static class SummeryHolder extends RecyclerView.ViewHolder {
        /**
         * Each field is looked up once in the constructor and then reused by every bind of this
         * row.
         */
        final TextView question;
        final TextView answers;
        final TextView commentTitle;
        final TextView comment;

        SummeryHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.survey_summery_row_question);
            answers = itemView.findViewById(R.id.survey_summery_row_answers);
            commentTitle = itemView.findViewById(R.id.survey_summery_row_comment_title);
            comment = itemView.findViewById(R.id.survey_summery_row_comment);
        }
    }
}
