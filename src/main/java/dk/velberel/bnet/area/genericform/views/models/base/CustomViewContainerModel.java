package dk.velberel.bnet.area.genericform.views.models.base;

/**
 * Base of the Custom*Model rows: they keep their data model here. The Kotlin models keep their
 * own, which is why BaseViewContainerModel has no setter.
 */
public abstract class CustomViewContainerModel<T> extends BaseViewContainerModel<T> {
    /**
     * Null until setAssociatedDataModel is called.
     */
    private T associatedDataModel;

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    /**
     * The reference is stored as given.
     */
    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }
}
