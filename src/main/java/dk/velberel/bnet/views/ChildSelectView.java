package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.profile.Child;

/**
 * A child's portrait and name with a switch, for picking which children something applies to.
 * The switch state is read back through getSwitchState.
 */
public class ChildSelectView extends LinearLayout {
    private RoundedNetworkImageView mPortrait;
    private TextView                mName;
    private SwitchCompat            mSwitch;
    private Child                   mChild;

    public ChildSelectView(Context context) {
        super(context);
        // Both constructors inflate, so the view works when made in code and when made from XML.
        initViews();
    }

    public ChildSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaching to this view puts the inflated children under it, so the findViewById calls
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_child_select, this, true);
        mPortrait = findViewById(R.id.child_select_view_portrait);
        mName = findViewById(R.id.child_select_view_name);
        mSwitch = findViewById(R.id.child_select_view_switch);
    }

    /**
     * A disabled view keeps its given state, so a child that must (or must not) be included cannot
     * be switched.
     */
    public void init(Child child, boolean selected, boolean disabled) {
        // getChild returns null until init has run.
        mChild = child;
        mName.setText(child.displayName);
        // Initials show until the portrait has loaded, or instead of a missing one.
        mPortrait.setInitials(child.getInitials());
        mPortrait.setImageUrl(child.profileImageUrl, VolleySingleton.getInstance().getImageLoader());
        mSwitch.setChecked(selected);
        // Disabling only stops the user from toggling. getSwitchState still reports the state
        // given here.
        mSwitch.setEnabled(!disabled);
    }

    public Child getChild() {
        return mChild;
    }

    public boolean getSwitchState() {
        // Read from the switch each time, so it gives the user's last toggle, not the value passed
        // to init.
        return mSwitch.isChecked();
    }
}
