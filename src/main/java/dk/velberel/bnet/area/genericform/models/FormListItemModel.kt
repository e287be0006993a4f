package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName

/**
 * One entry of a form list (a sent voucher, feedback, result, or a type to create). The server
 * fills it through Gson. The first component is the form id, which list screens destructure
 * or read as id to open the form. metadata is a JSON string with extra data, e.g. {"State":...}.
 */
data class FormListItemModel(
    @SerializedName("Id")
    val id: String,
    @SerializedName("DisplayName")
    val displayName: String,
    @SerializedName("Metadata")
    val metadata: String?
)
