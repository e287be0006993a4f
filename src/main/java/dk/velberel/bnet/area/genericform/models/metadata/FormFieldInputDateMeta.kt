/*
 * Describes limits for a form's date input, built by Gson from JSON keyed by the serialized names;
 * any field is null when its key is absent.
 */
package dk.velberel.bnet.area.genericform.models.metadata

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormFieldInputDateMeta(
    @SerializedName("Type")
    val type:     FormFieldInputDateType?,
    @SerializedName("DateMax")
    val dateMax:  String?,
    @SerializedName("DateMin")
    val dateMin:  String?,
    @SerializedName("DateMaxFormat")
    val dateMaxFormat: String?,
    @SerializedName("DateMinFormat")
    val dateMinFormat: String?,
) : Serializable {

    enum class FormFieldInputDateType: Serializable {
        DateTime,
        Date,
    }

    companion object {
        /**
         * Gson returns null for null or empty input and throws JsonSyntaxException on malformed
         * JSON.
         */
        fun instance(fromJson:String): FormFieldInputDateMeta? {
            return Gson().fromJson(fromJson, FormFieldInputDateMeta::class.java)
        }
    }

}
