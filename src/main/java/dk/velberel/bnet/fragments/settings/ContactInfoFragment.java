package dk.velberel.bnet.fragments.settings;

import android.os.Bundle;

import androidx.annotation.Nullable;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.image.NemBornMediaType;
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment;
import dk.velberel.bnet.models.profile.Profile;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's contact info, a form the server defines; the drawer opens it without
 * arguments, so it names its own form.
 */
public class ContactInfoFragment extends GenericFormFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        // ProxyObjectId is filled with the signed-in profile's id, so the form fetched and sent is
        // the user's own.
        formatters.put(UrlHandler.FormatTypes.ProxyObjectId, String.valueOf(Profile.getInstance().id));
        formModel = new Model(UrlHandler.RequestPath.GET_CONTACT_INFO_FORM, UrlHandler.RequestPath.SEND_CONTACT_INFO_FORM,
                null, formatters, NemBornMediaType.GenericForm, null, true, getString(R.string.MyContactInfo));
        // formModel is set before super.onCreate, so the model is in place when the parent's
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
