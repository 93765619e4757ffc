/*
 * Returns a copy of a chat text with translation results applied. The main translated_text is
 * rebuilt from one TranslationTarget. Entries of other_languages_text whose target language
 * matches a second target are rebuilt from that target. Each rebuilt entry keeps its other fields
 * and takes its source language, target language and text from the target.
 */
package app.chat

import com.dalveren.protocol.shop.ChatTextInfo
import com.dalveren.protocol.shop.ChatTextTranslated
import translation.TranslationTarget

/**
 * Chat消息翻译
 */
object ChatTextTranslator {
    /**
     * @param language  用于 translated_text 的翻译
     * @param targetLanguageTranslation 获取的目标语言翻译
     */
    @JvmStatic
    fun translateTextInfo(textInfo: ChatTextInfo, language: TranslationTarget?, targetLanguageTranslation: TranslationTarget?): ChatTextInfo {
        val builder = ChatTextInfo.Builder(textInfo)
        val translateText = textInfo.translated_text
        // A null language leaves translated_text as it was copied into the builder.
        if (language != null) {
            builder.translated_text(translateItem(translateText, language))
        }
        // A null list is treated as empty, so when a target is given, the builder is still set
        // with a list, which may be empty.
        var otherList = textInfo.other_languages_text
        if (otherList == null) {
            otherList = emptyList()
        }
        if (targetLanguageTranslation != null) {
            val newList3: MutableList<ChatTextTranslated> = ArrayList()

            for (item in otherList) {
                // Every matching entry is replaced, not only the first, and nothing is added when
                // no entry matches.
                if (item.target_language == targetLanguageTranslation.targetLanguage) {
                    newList3.add(translateItem(item, targetLanguageTranslation))
                } else {
                    newList3.add(item)
                }
            }
            builder.other_languages_text(newList3)
        }
        return builder.build()
    }

    fun translateItem(item: ChatTextTranslated?, translation: TranslationTarget): ChatTextTranslated {
        return ChatTextTranslated.Builder(item)
            .source_language(translation.sourceLanguage)
            .translated_language(translation.targetLanguage)
            .translated_text(translation.translatedText)
            .build()
    }
}
