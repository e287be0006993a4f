package dk.velberel.bnet.models.translation

import com.google.gson.annotations.SerializedName

/**
 * Answer to a TranslationRequest; translation is null when the server sent none.
 */
data class TranslationResponse(
    @SerializedName("Translation")
    val translation: String? = null,
)
