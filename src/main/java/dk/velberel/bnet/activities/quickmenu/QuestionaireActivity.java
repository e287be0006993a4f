/*
 * Shows one questionnaire passed in as the serializable "item" extra and sends the parent's answer
 * back to the server. onCreate reads the item, wires the top bar's accept and cancel buttons, and
 * fills the views from it, including any earlier answer and comment. Accept builds a
 * PutQuestionaireAnswer from the yes/no control, comment and child id and sends it with a PUT;
 * success closes the screen, and failure shows a toast and keeps the answer on screen. Attachments
 * open a dialog of file names, and the chosen index is remembered in lastWhich so the download can
 * be repeated after a permission result.
 */
package dk.velberel.bnet.activities.quickmenu;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BaseActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.BaseAttachment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.questionaire.PutQuestionaireAnswer;
import dk.velberel.bnet.models.questionaire.Questionnaire;
import dk.velberel.bnet.models.questionaire.QuestionnaireAnswer;
import dk.velberel.bnet.questionaire.YesNoItem;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.FileAttachmentDownloadManager;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.List;

import org.json.JSONObject;

public class QuestionaireActivity extends BaseActivity {
	private YesNoItem yesNoItem;
	private TextView header;
	private EditText comment;
	private TextView info;
	private MenuTopbar menuTop;
	private Questionnaire questionaireItem;
	private ImageView attachmentView;
	private FileAttachmentDownloadManager attachmentManager;
	/**
	 * Index of the attachment last picked in the dialog, or -1 if none has been picked.
	 */
	private int lastWhich = -1; //for starting permission requesting

	private static final String BASE_DOWNLOAD_URL = Config.baseUrl + "/attachment/";

	private void buildDialog() {
		// The dialog position is used directly as an index into getAttachments(), so this name
		// list must follow the array's order.
		final List<String> fileNames = attachmentManager.getFileNames(questionaireItem.getAttachments());
		ViewUtils.createAndShowStringDialog(
				this,
				getString(R.string.questionaire_dialog_download_file),
				fileNames,
				new ViewUtils.StringDialogResponds() {
			@Override
			public void onItemSelected(int which) {
				lastWhich = which;
				setupDownload(which);
			}
		});
	}

	private PutQuestionaireAnswer getAnswer() {
		PutQuestionaireAnswer answer = new PutQuestionaireAnswer();
		// Text is empty when the comment field is hidden, because setupViews clears it in that
		// case.
		answer.Answer = yesNoItem.getAnswer();
		answer.text = comment.getText().toString();
		// ChildId is the questionnaire's user id, the same id used to look up the child's profile
		// image.
		answer.ChildId = questionaireItem.getUserId();
		return answer;
	}

	/**
	 * With no "item" extra the top bar buttons are never registered and nothing is shown.
	 */
	private void initTopbar() {
		if (questionaireItem != null) {
			menuTop = findViewById(R.id.activity_questionaire_activity_top);
			menuTop.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
				@Override
				public void onMenuRightClick() {
					sendData();
				}
			}, MenuTopbar.MenuButtonType.ACCEPT);
			menuTop.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
				@Override
				public void onMenuLeftClick() {
					finish();
				}
			}, MenuTopbar.MenuButtonType.CANCEL);
		}
	}

	private void initViews() {
		yesNoItem = findViewById(R.id.activity_questionaire_yes_no);
		header = findViewById(R.id.activity_questionaire_header);
		comment = findViewById(R.id.activity_questionaire_comment);
		info = findViewById(R.id.activity_questionaire_info);
		attachmentView = findViewById(R.id.activity_questionaire_attachments);
	}

	private void sendData() {
		VolleyFeedHandles handles = new VolleyFeedHandles(this);
		handles.putQuestionaireAnswer(questionaireItem.Id, getAnswer(), new NetworkListener<JSONObject>() {
			@Override
			public void onError(String error, int errorResponse) {
				// The screen stays open with the answer, so it can be sent again.
				Toast.makeText(QuestionaireActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void acceptResponse(JSONObject data) {
				// The server's JSON body is not read; success only closes the screen.
				finish();
			}
		});
	}

	private void setupDownload(int index) {
		BaseAttachment	attachment = questionaireItem.getAttachments()[index];
		// For example, an attachment with Id "42" is fetched from Config.baseUrl followed by
		// "/attachment/42".
		String downloadUrl = BASE_DOWNLOAD_URL + attachment.Id;
		attachmentManager.downloadFileAndLaunch(attachment, downloadUrl);
	}

	private void setupViews() {
		yesNoItem.init(Profile.getInstance().getChildById(questionaireItem.getUserId()).profileImageUrl);
		// attachmentManager is created only here, and the click listener that leads to buildDialog
		// is set later in this method.
		attachmentManager = new FileAttachmentDownloadManager(this);

		// The question HTML, reduced to plain trimmed text, takes precedence over Title; with
		// neither, the header keeps its layout text.
		if (questionaireItem.Question != null) {
			header.setText(Html.fromHtml(questionaireItem.Question).toString().trim());
		} else if (questionaireItem.Title != null){
			header.setText(questionaireItem.Title);
		}

		if (questionaireItem.ContentHtml != null) {
			info.setText(Html.fromHtml(questionaireItem.ContentHtml));
		}

		if (questionaireItem.Answer != null) {
			comment.setText(questionaireItem.Answer.Comment);

			// A stored Answer of 1 shows yes, and any other value shows no.
			yesNoItem.setYes(questionaireItem.Answer.Answer == 1);
		}

		// Without UserComment the field is hidden and emptied, so an earlier saved comment is not
		// sent back with the answer.
		if (questionaireItem.UserComment) {
			comment.setVisibility(View.VISIBLE);
		} else {
			comment.setVisibility(View.GONE);
			comment.setText(null);
		}

       	// The attachment icon is shown and made clickable only for a non-empty array; otherwise it
       	// keeps its layout visibility.
       	if (questionaireItem.getAttachments() != null && questionaireItem.getAttachments().length != 0) {
			attachmentView.setVisibility(View.VISIBLE);
			attachmentView.setOnClickListener(view -> buildDialog());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionaire);
		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle or a missing "item" leaves questionaireItem null.
		questionaireItem = bundle != null ? (Questionnaire)bundle.getSerializable("item"): null;

		// initTopbar only checks the item before looking up its own view, so it can run before
		// initViews; setupViews is skipped entirely when there is no item.
		initTopbar();
		initViews();
		if (questionaireItem != null) {
			setupViews();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any permission result, for any request code and whether granted or not, repeats the last
		// chosen download.
		if(lastWhich != -1)setupDownload(lastWhich);
	}
}
