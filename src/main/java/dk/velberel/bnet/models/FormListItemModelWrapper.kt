package dk.velberel.bnet.models

import dk.velberel.bnet.area.genericform.models.FormListItemModel

/**
 * One row of a grouped form list: a header (isHeader, title is the group name, no item) or an
 * item of the group named by title.
 */
data class FormListItemModelWrapper(
    val title: String,
    val item: FormListItemModel?,
    val isHeader: Boolean = false
)
