package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that can show a fixed prefix (e.g. "+45 ") in front of the text and can refuse
 * pasting. The prefix is only drawn: it is not part of getText(), so the per-position validation
 * rules count from the first typed character.
 */
public class CustomPrefixEditText extends AppCompatEditText {

    private String prefix;
    private boolean canPaste = true;

    public CustomPrefixEditText(Context context) {
        super(context);
    }

    public CustomPrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the prefix before the text; the text starts after it. Null or empty removes it.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
        // The left padding depends on the prefix width, so the text must be laid out again.
        requestLayout();
        invalidate();
    }

    /**
     * With false, paste is taken out of the text selection menus and a paste request is ignored,
     * so the text can only be typed (and so pass the per-character rules).
     */
    public void setCanPaste(boolean canPaste) {
        this.canPaste = canPaste;
        // Null brings back the platform's default menus when pasting is allowed again.
        ActionMode.Callback callback = canPaste ? null : new NoPasteActionModeCallback();
        setCustomSelectionActionModeCallback(callback);
        setCustomInsertionActionModeCallback(callback);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Also catches paste from keyboard shortcuts, which do not go through the action menus.
        if (!canPaste && (id == android.R.id.paste || id == android.R.id.pasteAsPlainText)) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public int getCompoundPaddingLeft() {
        // Widening the left padding by the prefix width moves the text past it; rounded up so the
        // two never overlap.
        return super.getCompoundPaddingLeft() + (int) Math.ceil(prefixWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The parent's padding leaves out the prefix width, so the prefix is drawn where the text
        // would start without it.
        if (hasPrefix()) {
            // The canvas scrolls with the text; adding the scroll keeps the prefix in place.
            float x = super.getCompoundPaddingLeft() + getScrollX();
            // getLineBounds returns the first line's baseline, so the prefix sits on the text's
            // baseline.
            float y = getLineBounds(0, null);
            // The current text colour makes the prefix follow the text's colour state.
            getPaint().setColor(getCurrentTextColor());
            canvas.drawText(prefix, x, y, getPaint());
        }
    }

    private boolean hasPrefix() {
        return prefix != null && !prefix.isEmpty();
    }

    private float prefixWidth() {
        return hasPrefix() ? getPaint().measureText(prefix) : 0f;
    }

    private static class NoPasteActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true keeps the menu, so copy and cut remain.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Removed in prepare, after the platform has filled the menu.
            menu.removeItem(android.R.id.paste);
            menu.removeItem(android.R.id.pasteAsPlainText);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
