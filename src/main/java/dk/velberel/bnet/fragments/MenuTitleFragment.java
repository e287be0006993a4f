package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.moremenu.MoreMenuManager;
import dk.velberel.bnet.sharedmenu.MenuTopbar;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * A screen that only shows its drawer title in a top bar. The title is the one of the
 * drawer entry whose fragment class is this class; when several entries share the class (the
 * mailboxes, the nemplads texts), the entry the drawer would highlight for this fragment wins.
 */
public abstract class MenuTitleFragment extends BaseFragment {

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_title, container, false);
        MenuTopbar topbar = view.findViewById(R.id.menu_title_topbar);
        int titleId = getTitleId();
        // 0 means no drawer entry opens this class, and the top bar then keeps its default title.
        if (titleId != 0) {
            topbar.setTitle(getString(titleId));
        }
        return view;
    }

    /**
     * The drawer title of this screen, or 0 when no drawer entry opens it.
     */
    protected int getTitleId() {
        // getBelongsTo is a KClass, so the Java class is converted before comparing.
        KClass<?> ownClass = JvmClassMappingKt.getKotlinClass(getClass());
        MoreMenuManager.MenuItemType first = null;
        for (MoreMenuManager.MenuItemType item : MoreMenuManager.MenuItemType.values()) {
            if (item.getBelongsTo().equals(ownClass)) {
                // The entry this fragment would highlight wins at once. Otherwise the first
                // matching entry in enum order is used.
                if (item.layoutIdForFragment(this) == item.getLayoutId()) {
                    return item.getTitleId();
                }
                if (first == null) {
                    first = item;
                }
            }
        }
        return first != null ? first.getTitleId() : 0;
    }
}
