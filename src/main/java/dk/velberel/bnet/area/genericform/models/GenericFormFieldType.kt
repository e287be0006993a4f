package dk.velberel.bnet.area.genericform.models

/**
 * The kinds of form field the server sends; the JSON value is the constant's name.
 */
enum class GenericFormFieldType {
    /**
     * Gson matches the JSON value to these names, so renaming a constant stops that server value
     * from being read.
     */
    InputText,
    InputArea,
    InputDate,
    InputSingleSelect,
    InputMultiSelect,
    TextInfo,
    InputNumber,
    InputSignature,
    InputImage,
    InputImages,
    TextHeading,
    ShowImage,
    ShowImages,
    ShowImageAvatar,
    TextHintDate,
    ShowFile,
    InputContract;

    companion object {
        /**
         * The picture types whose rows hold what the user picked or signed. The server's answer
         * after an update does not carry those pictures, so their rows are kept when the form is
         * refreshed instead of being rebuilt.
         */
        fun typesToKeepWhenFormRefresh(): Array<GenericFormFieldType> {
            // A new array on each call, so a caller that changes it affects no one else.
            return arrayOf(InputImage, InputImages, InputSignature, InputContract)
        }
    }
}
