package dk.velberel.bnet.viewmodels.voucher;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.repositories.voucher.VoucherRepository;

import java.util.List;

/**
 * Voucher lists of the selected child at the child's institution.
 */
public class VoucherViewModel extends ViewModel {

    /**
     * Null until init. Both getters throw NullPointerException before init has run.
     */
    private VoucherRepository voucherRepository;
    private UserObjectModel selectedUserObject;

    /**
     * Must be called before the getters, because it sets the repository and the child.
     */
    public void init(UserObjectModel userObjectModel) {
        voucherRepository = VoucherRepository.getInstance();
        selectedUserObject = userObjectModel;
    }

    /**
     * The vouchers sent so far; a new request is sent on every call.
     */
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems() {
        // The child's id and its institution's id are both sent. The model given to init decides
        // both.
        return voucherRepository.getVoucherItems(selectedUserObject.getUserObjectId(), selectedUserObject.getInstitutionObjectId());
    }

    /**
     * The types a new voucher can have; a new request is sent on every call.
     */
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherTypes() {
        return voucherRepository.getVoucherTypes(selectedUserObject.getUserObjectId(), selectedUserObject.getInstitutionObjectId());
    }
}
