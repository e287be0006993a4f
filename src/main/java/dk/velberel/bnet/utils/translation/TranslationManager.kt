/*
 * Translates a list of strings one network request at a time and keeps the results in an in-memory
 * cache that can be looked up by key. Static helpers pick display labels for form fields, dropdown
 * items and language names from Lokalise strings or app string resources, with fallbacks.
 * handleTranslation is the entry point. On its first call ever it records a preference flag and
 * shows a language-choice screen. On later calls it queues the keys with a stored or picked
 * language code and starts beginTranslation. translateNextInQueue then drains translationQueue
 * from the head, starting each request from the previous one's callback and adding successes to
 * translationCache. It ends by reporting onError or onFinished according to runFailed. The queue,
 * the cache and runFailed are instance state that every run on the instance shares.
 */
package dk.velberel.bnet.utils.translation

import android.content.Context
import android.text.TextUtils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import co.lokalise.android.sdk.LokaliseResources

import dk.velberel.bnet.R
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog
import dk.velberel.bnet.area.genericform.models.GenericFormField
import dk.velberel.bnet.area.genericform.models.GenericFormPickerValue
import dk.velberel.bnet.area.translationlanguage.TranslationLanguageFragment
import dk.velberel.bnet.models.singleton.SingletonHolder
import dk.velberel.bnet.models.translation.TranslationRequest
import dk.velberel.bnet.models.translation.TranslationResponse
import dk.velberel.bnet.utils.PreferenceUtil

class TranslationManager
private
constructor(context: Context) {

    // Results of the current run: one Translation per successful response, holding the key,
    // language code and translated text. handleTranslation clears it before queueing new keys, so
    // results from the previous call are lost.
    internal var translationCache = mutableListOf<Translation>()

    // Pending work, drained front-first by translateNextInQueue. An item is removed before its
    // request is sent, so a failed request is not retried.
    internal var translationQueue = mutableListOf<Translation>()

    // Linear scan that returns the first cached entry whose key matches, or null when the key was
    // never translated in this run or its request failed. Duplicate keys in the input produce
    // several entries, and only the first is found.
    fun getTranslation(key: String): Translation? {
        for (translation in translationCache){
            if(translation.key == key){
                return translation
            }
        }
        return null
    }

    fun isActive() {}

    fun setIsTranslationPresented() {}

    // Assigned once in init from the constructor argument, so it is always set after construction.
    // Several methods cast it to FragmentActivity or BNetActivity, so it must be an activity for
    // the UI paths to work.
    private lateinit var ctx: Context

    init {
        ctx = context
    }

    companion object :
        SingletonHolder<TranslationManager, Context>(::TranslationManager) {

        /**
         * Label for a picker value. If translationKey is set, it first tries the Lokalise string
         * for it. When that is null or empty, it falls back to item.value if non-empty, and
         * otherwise to the raw key. Example: key "k" with no Lokalise text and value "Red" gives
         * "Red". With no key and a null value, the label is the literal "no translation".
         */
        fun getDisplayNameForDropdownItem(item: GenericFormPickerValue, context: Context): String? {
            var value: String?
            if (item.translationKey != null) {
                value = item.translationKey?.let { getLokalisedString(it, context) }

                if (TextUtils.isEmpty(value)) {
                    if (!TextUtils.isEmpty(item.value)) {
                        value = item.value
                    } else {
                        value = item.translationKey
                    }
                }
            } else if (item.value != null) {
                value = item.value
            } else {
                value = "no translation"
            }

            return value
        }

        /**
         * Same fallback chain as getDisplayNameForDropdownItem, using displayName instead of
         * value. Each path leaves value non-null, so the required marker is appended to real text.
         * Example: key "k" with no Lokalise text, displayName "Name" and isRequired true gives
         * "Name*". A null isRequired counts as not required.
         */
        fun getDisplayNameForFormField(field: GenericFormField, context: Context): String? {

            var value: String?
            if (field.translationKey != null) {
                value = field.translationKey?.let { getLokalisedString(it, context) }

                if (TextUtils.isEmpty(value)) {
                    if (!TextUtils.isEmpty(field.displayName)) {
                        value = field.displayName
                    } else {
                        value = field.translationKey
                    }
                }
            } else if (field.displayName != null) {
                value = field.displayName
            } else {
                value = "no translation"
            }

            if (field.isRequired == true) {
                value += "*"
            }

            return value
        }

        /**
         * Builds a new LokaliseResources for the given context on each call and looks the string
         * up by resource name.
         */
        fun getLokalisedString(key: String?, context: Context): String? {
            return LokaliseResources(context).getString(key)
        }

        /**
         * Looks up by resource id instead of by name. The result is assigned to a non-null String,
         * so a null from the lookup would throw here rather than return null.
         */
        fun getLokalisedString(key: Int, context: Context): String? {
            val string: String = LokaliseResources(context).getString(key)
            return string
        }

        /**
         * Resolves a string resource by name in the app's own package, without Lokalise.
         * getIdentifier returns 0 when no string with that name exists, and this method maps that
         * to "". Example: "azure_language_danish_da" gives its resource text if it is defined,
         * otherwise "".
         */
        fun getStringResourceByName(resourceName: String, context: Context): String {
            val packageName = context.packageName
            val resId = context.resources
                    .getIdentifier(resourceName, "string", packageName)
            return if (resId == 0) {
                ""
            } else {
                context.getString(resId)
            }
        }
    }

    // languageCode is the language code sent with each TranslationRequest. lokaliseKey is a string
    // resource name used to build the picker label.
    enum class AzureLanguage(val languageCode: String, val lokaliseKey: String) {

        azure_language_afrikaans_af("af", "azure_language_afrikaans_af"),
        azure_language_albanian_sq("sq", "azure_language_albanian_sq"),
        azure_language_amharic_am("am", "azure_language_amharic_am"),
        azure_language_arabic_ar("ar", "azure_language_arabic_ar"),
        azure_language_armenian_hy("hy", "azure_language_armenian_hy"),
        azure_language_assamese_as("as", "azure_language_assamese_as"),
        azure_language_azerbaijani_az("az", "azure_language_azerbaijani_az"),
        azure_language_bangla_bn("bn", "azure_language_bangla_bn"),
        azure_language_bashkir_ba("ba", "azure_language_bashkir_ba"),
        azure_language_bosnian_latin_bs("bs", "azure_language_bosnian_latin_bs"),
        azure_language_bulgarian_bg("bg", "azure_language_bulgarian_bg"),
        azure_language_cantonese_traditional_yue("yue", "azure_language_cantonese_traditional_yue"),
        azure_language_catalan_ca("ca", "azure_language_catalan_ca"),
        azure_language_chinese_literary_lzh("lzh", "azure_language_chinese_literary_lzh"),
        azure_language_chinese_simplified_zh_hans("zh-Hans", "azure_language_chinese_simplified_zh_hans"),
        azure_language_chinese_traditional_zh_hant("zh-Hant", "azure_language_chinese_traditional_zh_hant"),
        azure_language_croatian_hr("hr", "azure_language_croatian_hr"),
        azure_language_czech_cs("cs", "azure_language_czech_cs"),
        azure_language_danish_da("da", "azure_language_danish_da"),
        azure_language_dari_prs("prs", "azure_language_dari_prs"),
        azure_language_divehi_dv("dv", "azure_language_divehi_dv"),
        azure_language_dutch_nl("nl", "azure_language_dutch_nl"),
        azure_language_english_en("en", "azure_language_english_en"),
        azure_language_estonian_et("et", "azure_language_estonian_et"),
        azure_language_fijian_fj("fj", "azure_language_fijian_fj"),
        azure_language_filipino_fil("fil", "azure_language_filipino_fil"),
        azure_language_finnish_fi("fi", "azure_language_finnish_fi"),
        azure_language_french_fr("fr", "azure_language_french_fr"),
        azure_language_french_canada_fr_ca("fr-ca", "azure_language_french_canada_fr_ca"),
        azure_language_georgian_ka("ka", "azure_language_georgian_ka"),
        azure_language_german_de("de", "azure_language_german_de"),
        azure_language_greek_el("el", "azure_language_greek_el"),
        azure_language_gujarati_gu("gu", "azure_language_gujarati_gu"),
        azure_language_haitian_creole_ht("ht", "azure_language_haitian_creole_ht"),
        azure_language_hebrew_he("he", "azure_language_hebrew_he"),
        azure_language_hindi_hi("hi", "azure_language_hindi_hi"),
        azure_language_hmong_daw_mww("mww", "azure_language_hmong_daw_mww"),
        azure_language_hungarian_hu("hu", "azure_language_hungarian_hu"),
        azure_language_icelandic_is("is", "azure_language_icelandic_is"),
        azure_language_indonesian_id("id", "azure_language_indonesian_id"),
        azure_language_inuktitut_iu("iu", "azure_language_inuktitut_iu"),
        azure_language_irish_ga("ga", "azure_language_irish_ga"),
        azure_language_italian_it("it", "azure_language_italian_it"),
        azure_language_japanese_ja("ja", "azure_language_japanese_ja"),
        azure_language_kannada_kn("kn", "azure_language_kannada_kn"),
        azure_language_kazakh_kk("kk", "azure_language_kazakh_kk"),
        azure_language_khmer_km("km", "azure_language_khmer_km"),
        azure_language_klingon_tlh_latn("tlh-Latn", "azure_language_klingon_tlh_latn"),
        azure_language_klingon_plqad_tlh_piqd("tlh-Piqd", "azure_language_klingon_plqad_tlh_piqd"),
        azure_language_korean_ko("ko", "azure_language_korean_ko"),
        azure_language_kurdish_central_ku("ku", "azure_language_kurdish_central_ku"),
        azure_language_kurdish_northern_kmr("kmr", "azure_language_kurdish_northern_kmr"),
        azure_language_kyrgyz_ky("ky", "azure_language_kyrgyz_ky"),
        azure_language_lao_lo("lo", "azure_language_lao_lo"),
        azure_language_latvian_lv("lv", "azure_language_latvian_lv"),
        azure_language_lithuanian_lt("lt", "azure_language_lithuanian_lt"),
        azure_language_macedonian_mk("mk", "azure_language_macedonian_mk"),
        azure_language_malagasy_mg("mg", "azure_language_malagasy_mg"),
        azure_language_malay_ms("ms", "azure_language_malay_ms"),
        azure_language_malayalam_ml("ml", "azure_language_malayalam_ml"),
        azure_language_maltese_mt("mt", "azure_language_maltese_mt"),
        azure_language_maori_mi("mi", "azure_language_maori_mi"),
        azure_language_marathi_mr("mr", "azure_language_marathi_mr"),
        azure_language_mongolian_cyrillic_mn_cyrl("mn-Cyrl", "azure_language_mongolian_cyrillic_mn_cyrl"),
        azure_language_mongolian_traditional_mn_mong("mn-Mong", "azure_language_mongolian_traditional_mn_mong"),
        azure_language_myanmar_my("my", "azure_language_myanmar_my"),
        azure_language_nepali_ne("ne", "azure_language_nepali_ne"),
        azure_language_norwegian_nb("nb", "azure_language_norwegian_nb"),
        azure_language_odia_or("or", "azure_language_odia_or"),
        azure_language_pashto_ps("ps", "azure_language_pashto_ps"),
        azure_language_persian_fa("fa", "azure_language_persian_fa"),
        azure_language_polish_pl("pl", "azure_language_polish_pl"),
        azure_language_portuguese_brazil_pt("pt", "azure_language_portuguese_brazil_pt"),
        azure_language_portuguese_portugal_pt_pt("pt-pt", "azure_language_portuguese_portugal_pt_pt"),
        azure_language_punjabi_pa("pa", "azure_language_punjabi_pa"),
        azure_language_queretaro_otomi_otq("otq", "azure_language_queretaro_otomi_otq"),
        azure_language_romanian_ro("ro", "azure_language_romanian_ro"),
        azure_language_russian_ru("ru", "azure_language_russian_ru"),
        azure_language_samoan_sm("sm", "azure_language_samoan_sm"),
        azure_language_serbian_cyrillic_sr_cyrl("sr-Cyrl", "azure_language_serbian_cyrillic_sr_cyrl"),
        azure_language_serbian_latin_sr_latn("sr-Latn", "azure_language_serbian_latin_sr_latn"),
        azure_language_slovak_sk("sk", "azure_language_slovak_sk"),
        azure_language_slovenian_sl("sl", "azure_language_slovenian_sl"),
        azure_language_spanish_es("es", "azure_language_spanish_es"),
        azure_language_swahili_sw("sw", "azure_language_swahili_sw"),
        azure_language_swedish_sv("sv", "azure_language_swedish_sv"),
        azure_language_tahitian_ty("ty", "azure_language_tahitian_ty"),
        azure_language_tamil_ta("ta", "azure_language_tamil_ta"),
        azure_language_tatar_tt("tt", "azure_language_tatar_tt"),
        azure_language_telugu_te("te", "azure_language_telugu_te"),
        azure_language_thai_th("th", "azure_language_thai_th"),
        azure_language_tibetan_bo("bo", "azure_language_tibetan_bo"),
        azure_language_tigrinya_ti("ti", "azure_language_tigrinya_ti"),
        azure_language_tongan_to("to", "azure_language_tongan_to"),
        azure_language_turkish_tr("tr", "azure_language_turkish_tr"),
        azure_language_turkmen_tk("tk", "azure_language_turkmen_tk"),
        azure_language_ukrainian_uk("uk", "azure_language_ukrainian_uk"),
        azure_language_urdu_ur("ur", "azure_language_urdu_ur"),
        azure_language_uyghur_ug("ug", "azure_language_uyghur_ug"),
        azure_language_uzbek_latin_uz("uz", "azure_language_uzbek_latin_uz"),
        azure_language_vietnamese_vi("vi", "azure_language_vietnamese_vi"),
        azure_language_welsh_cy("cy", "azure_language_welsh_cy"),
        azure_language_yucatec_maya_yua("yua", "azure_language_yucatec_maya_yua");

        /**
         * Label from the app's string resources through getStringResourceByName. It never returns
         * null, only "" when no resource is named lokaliseKey. The picker in presentChoicePicker
         * uses the Lokalise lookup instead.
         */
        fun getTranslation(ctx: Context): String? {
            return getStringResourceByName(lokaliseKey, ctx)
        }

    }

    // Completion callback for one run. finished calls exactly one of its two methods, once, when
    // the queue is empty.
    interface OnTranslationFinished {
        abstract fun onError()
        abstract fun onFinished()
    }

    // Receives the languageCode of a chosen AzureLanguage from the picker's OnDone.
    interface OnPickerFinished{
        abstract fun OnFinished(languageCode: String)
    }

    // One queued or completed item. key is sent as the text of the TranslationRequest. translated
    // is null while queued and holds the response text once cached.
    class Translation(key: String, languageCode: String, translated: String?) {
        val key: String = key
        val languageCode: String = languageCode
        val translated: String? = translated

        var isBeeingPresented: Boolean = false
    }

    // Set when a request of the current run fails, so the run ends with onError.
    private var runFailed = false

    // Starts draining the queue. onFinished, or onError when a request failed, fires once the queue
    // is empty, including at once when nothing was queued.
    internal fun beginTranslation(onFinished: OnTranslationFinished) {
        // Resets the failure flag so an error from an earlier run does not leak into this one.
        // Because the flag and queue belong to the instance, a new run should start only after the
        // previous one has reported.
        runFailed = false
        translateNextInQueue(onFinished)
    }

    private fun finished(onFinished: OnTranslationFinished) {
        // Any single failed request turns the whole run into onError, even if other keys were
        // translated and cached.
        if (runFailed) onFinished.onError() else onFinished.onFinished()
    }

    // Shows one choice per AzureLanguage, in enum order, with none preselected. Each choice
    // carries its enum constant as additionalObject so OnDone can recover the language code.
    private fun presentChoicePicker(onPicker: OnPickerFinished) {

        var choiceList = mutableListOf<FormPickerStringDialog.Choice>()


        for(language in AzureLanguage.values()){
            var choice =
                    FormPickerStringDialog.Choice(
                            getLokalisedString(language.lokaliseKey, ctx) ?: "",
                            false,
                            language
                    )

            choiceList.add(choice)
        }

        val model = FormPickerStringDialog.Model(true, choiceList, "")
        val dialog = FormPickerStringDialog(ctx, model,

                object : FormPickerStringDialog.OnStringPickerEvent {
                    override fun OnCancel(
                            model: FormPickerStringDialog.Model,
                            dialog: DialogFragment
                    ) {
                        // Cancelling only dismisses the dialog. onPicker is not called, so nothing
                        // is queued and the translation callback does not fire.
                        dialog.dismiss()
                    }

                    override fun OnDone(
                            model: FormPickerStringDialog.Model,
                            dialog: DialogFragment
                    ) {
                        // Scans every choice and calls onPicker once for each selected one. With a
                        // single selection this queues the keys once; with more, it queues them
                        // once per selection.
                        for (choice in model.choices) {
                            if (choice.selected) {

                                // The cast holds because every choice built above carries an
                                // AzureLanguage.
                                val language = choice.additionalObject as AzureLanguage
                                dialog.dismiss()
                                onPicker.OnFinished(language.languageCode)
                            }
                        }
                    }

                    override fun onChange(
                            model: FormPickerStringDialog.Model,
                            dialog: DialogFragment
                    ) {
                    }
                })

        // Requires ctx to be a FragmentActivity; any other context throws ClassCastException here.
        dialog.show((ctx as FragmentActivity).supportFragmentManager, "form_view_multiple_picker")
    }

    // Sends one request at a time. The next request starts only from inside the previous one's
    // callback, so requests run in queue order. Example: a queue of [a, b] sends a, then b from
    // a's callback, then finds the queue empty and calls finished.
    internal fun translateNextInQueue(onFinished: OnTranslationFinished) {

        if (this.translationQueue.size > 0) {

            var next = translationQueue.removeFirst()

            VolleyFeedHandles().translate(
                    TranslationRequest(next.key, next.languageCode),
                    object : NetworkListener<TranslationResponse> {
                        override fun onError(error: String?, statusCode: Int) {
                            // The failure is recorded, but draining continues so the remaining
                            // keys are still attempted.
                            runFailed = true
                            translateNextInQueue(onFinished)
                        }

                        override fun acceptResponse(data: TranslationResponse?) {
                            // A null body is neither cached nor counted as a failure. The key
                            // simply has no entry in the cache.
                            if (data != null) {
                                val translation = Translation(
                                        next.key,
                                        next.languageCode,
                                        data.translation
                                )

                                // The qualified this is needed because inside the anonymous
                                // listener a bare this refers to the listener.
                                this@TranslationManager.translationCache.add(translation)
                            }
                            translateNextInQueue(onFinished)
                        }
                    }
            )
        } else {
            // Also reached at once when the queue starts empty, so the callback fires even for an
            // empty key list.
            this.finished(onFinished)
        }
    }

    private fun translateService(){

    }

    fun handleTranslation(translate: List<String>, onFinished: OnTranslationFinished) {
        // Cleared before the branch, so even the first-run branch, which queues nothing, empties
        // the cache.
        this.translationCache.clear()
        val hasAutoTranslated = PreferenceUtil.getBool(
                PreferenceUtil.PreferenceType.HAS_AUTO_TRANSLATED_PREVIOUSLY,
                ctx
        )
        // A missing preference counts as false, so the first call ever takes this branch.
        if (hasAutoTranslated == null || !hasAutoTranslated) {
            try {

                // The flag is saved before the fragment is shown. Every later call therefore takes
                // the queueing branch, even if showing the fragment fails. This branch neither
                // queues keys nor calls onFinished.
                PreferenceUtil.saveBool(true, PreferenceUtil.PreferenceType.HAS_AUTO_TRANSLATED_PREVIOUSLY, ctx)
                val translationChoice = TranslationLanguageFragment.newInstance()

                // A BNetActivity shows the fragment through its own switchFragment. Any other
                // FragmentActivity gets a raw transaction into R.id.fragmentHolder that is added
                // to the back stack.
                if(ctx is BNetActivity){
                    (ctx as BNetActivity).switchFragment(translationChoice)
                }else{
                    var fragmentTransaction =  (ctx as FragmentActivity).supportFragmentManager.beginTransaction()
                    fragmentTransaction.add(R.id.fragmentHolder, translationChoice)
                    fragmentTransaction.addToBackStack("translationLanauge")
                    fragmentTransaction.commit()
                }

            }catch(e: ClassCastException){
                // A context that is not a FragmentActivity ends here. The error is only printed,
                // and the caller is not notified.
                print(e)
            }
        }else{
            // A stored code skips the picker. Without one, the picker decides the code, and
            // translation starts only after a choice is confirmed.
            var languageCode = PreferenceUtil.getString(PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE, ctx)

            if(languageCode != null){
                for(key in translate){
                    val translation = Translation(key, languageCode, null)
                    // Each key is queued once in list order, with translated left null until a
                    // response arrives.
                    this.translationQueue.add(translation)
                }
                beginTranslation(onFinished)
            }else{
                presentChoicePicker(object: OnPickerFinished{
                    override fun OnFinished(languageCode: String) {
                        for (key in translate){
                            val translation = Translation(key, languageCode, null)
                            this@TranslationManager.translationQueue.add(translation)
                        }
                        // Runs from the dialog callback, so translation starts later than this
                        // call returns. If the user cancels, it never runs.
                        this@TranslationManager.beginTranslation(onFinished)
                    }
                })
            }
        }
    }

}
