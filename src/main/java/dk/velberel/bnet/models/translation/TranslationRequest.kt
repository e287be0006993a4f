package dk.velberel.bnet.models.translation

import com.google.gson.annotations.SerializedName

/**
 * Body of one translation request: the text and the code of the language to translate it into.
 */
data class TranslationRequest(
    @SerializedName("Text")
    val text: String,
    @SerializedName("LanguageCode")
    val languageCode: String,
)
