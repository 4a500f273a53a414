/*
 * Supplies the image category tree used for browsing: a list of groups, each with its subcategory
 * labels. The one function picks one of four hard-coded lists from two checks: whether the device
 * language is Japanese and whether the user is subscribed. It builds a fresh list on each call.
 * The Japanese and English lists hold the same groups in the same order, with the same number of
 * labels per group, so an index taken in one language points at the matching entry in the other.
 * The unsubscribed lists are the first four groups of the subscribed ones.
 */
package jp.velrilio.mizutamatodo.data

import android.content.Context

import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.util.BillingClientUtil

/**
 * Exposes only a companion function, and instances carry no state.
 */
class ImageData {
    /**
     * Called without an instance, as ImageData.getAllMizutamaImageTag(context).
     */
    companion object {
        /**
         * Returns 9 groups with 49 labels in total for subscribers and 4 groups with 32 labels
         * otherwise. Callers that index into the result must allow for the shorter list if
         * subscription status changes between calls.
         */
        fun getAllMizutamaImageTag(context: Context): List<ImageTagData> {
            // Language decides only the label text, and the structure is the same in both
            // branches. For example, group index 2, label index 3 is "stationery" in English and
            // sits at the same indices in the Japanese list.
            return if(Director.isLangJapanese(context)) {
                // Subscription is read at call time from the BillingClientUtil singleton, so a
                // list fetched earlier can go stale if the status changes afterwards.
                if (BillingClientUtil.getInstance().isSubscribed) {
                    // Japanese subscriber list: the four base groups followed by five extra
                    // groups. The last three extra groups each hold a single label equal to the
                    // group name.
                    listOf(
                        ImageTagData(
                            "キャラクター",
                            listOf(
                                "パンダ",
                                "くま",
                                "うさぎ",
                                "おかっぱちゃん",
                                "アフロガール",
                                "リンちゃん",
                                "グッチーさん",
                                "マトリョーシカ",
                                "こけし",
                                "かぶりもの"
                            )
                        ),
                        ImageTagData(
                            "食べ物",
                            listOf("くだもの", "スイーツ", "やさい", "料理", "飲みもの", "缶づめ\uff06調味料")
                        ),
                        ImageTagData(
                            "生活スタイル",
                            listOf(
                                "ファッションアイテム",
                                "コーディネート",
                                "小物",
                                "文房具",
                                "雑貨",
                                "たてもの",
                                "リビング\uff06ベッドルーム",
                                "キッチン",
                                "バスルーム",
                                "趣味",
                                "スポーツ",
                                "天気"
                            )
                        ),
                        ImageTagData(
                            "生き物と植物",
                            listOf("木・葉・山", "花", "動物", "こん虫")
                        ),
                        ImageTagData(
                            "季節・月イベント",
                            listOf("1月\u301c12月", "誕生日", "記念日・お祝い", "お知らせ", "あいさつ")
                        ),
                        ImageTagData(
                            "kurumi\u2019s If",
                            listOf("おもしろいいきもの", "むかし話", "似顔絵", "世界各国", "名画", "故事ことわざ", "12星座", "十二支", "案内板")
                        ),
                        ImageTagData("あいうえお", listOf("あいうえお")),
                        ImageTagData("abc", listOf("abc")),
                        ImageTagData("数字", listOf("数字"))
                    )
                } else {
                    // Japanese list for non-subscribers, the same as the first four groups above,
                    // in the same order and with the same labels.
                    listOf(
                        ImageTagData(
                            "キャラクター",
                            listOf(
                                "パンダ",
                                "くま",
                                "うさぎ",
                                "おかっぱちゃん",
                                "アフロガール",
                                "リンちゃん",
                                "グッチーさん",
                                "マトリョーシカ",
                                "こけし",
                                "かぶりもの"
                            )
                        ),
                        ImageTagData(
                            "食べ物",
                            listOf("くだもの", "スイーツ", "やさい", "料理", "飲みもの", "缶づめ\uff06調味料")
                        ),
                        ImageTagData(
                            "生活スタイル",
                            listOf(
                                "ファッションアイテム",
                                "コーディネート",
                                "小物",
                                "文房具",
                                "雑貨",
                                "たてもの",
                                "リビング\uff06ベッドルーム",
                                "キッチン",
                                "バスルーム",
                                "趣味",
                                "スポーツ",
                                "天気"
                            )
                        ),
                        ImageTagData(
                            "生き物と植物",
                            listOf("木・葉・山", "花", "動物", "こん虫")
                        )
                    )
                }
            } else {
                // Same subscription check as in the Japanese branch; the English lists mirror the
                // Japanese ones entry for entry.
                if (BillingClientUtil.getInstance().isSubscribed) {
                    // English subscriber list: group sizes run 10, 6, 12, 4, 5, 9, 1, 1, 1,
                    // matching the Japanese subscriber list, so positions line up across
                    // languages.
                    listOf(
                        ImageTagData(
                            "character",
                            listOf(
                                "panda",
                                "bear",
                                "rabbit",
                                "Okappa-chan",
                                "Afro girl",
                                "Rin-chan",
                                "Gutchi-san",
                                "matryoshka",
                                "Kokeshi",
                                "headgear"
                            )
                        ),
                        ImageTagData(
                            "food",
                            listOf("fruits", "sweets", "vegetables", "dish", "drink", "canned foods & seasoning")
                        ),
                        ImageTagData(
                            "life style",
                            listOf(
                                "fashion item",
                                "coordination",
                                "accessory apparel",
                                "stationery",
                                "general goods",
                                "building",
                                "living & bedroom",
                                "kitchen",
                                "bathroom",
                                "hobby",
                                "sports",
                                "weather"
                            )
                        ),
                        ImageTagData(
                            "creature & plant",
                            listOf("plant", "flower", "animal", "insect")
                        ),
                        ImageTagData(
                            "season",
                            listOf("From January to December", "Birthday", "Anniversary, celebration", "notice", "greeting")
                        ),
                        ImageTagData(
                            "kurumi\u2019s If",
                            listOf("funny animals", "folk tale", "portrait", "various countries", "masterpiece", "proverb", "zodiac signs", "Japanese zodiac", "signboard")
                        ),
                        ImageTagData("AIOUEO", listOf("AIOUEO")),
                        ImageTagData("ABC", listOf("ABC")),
                        ImageTagData("number", listOf("number"))
                    )
                } else {
                    // English non-subscriber list, made of the first four groups of the list above
                    // with the same 10, 6, 12 and 4 labels.
                    listOf(
                        ImageTagData(
                            "character",
                            listOf(
                                "panda",
                                "bear",
                                "rabbit",
                                "Okappa-chan",
                                "Afro girl",
                                "Rin-chan",
                                "Gutchi-san",
                                "matryoshka",
                                "Kokeshi",
                                "headgear"
                            )
                        ),
                        ImageTagData(
                            "food",
                            listOf("fruits", "sweets", "vegetables", "dish", "drink", "canned foods & seasoning")
                        ),
                        ImageTagData(
                            "life style",
                            listOf(
                                "fashion item",
                                "coordination",
                                "accessory apparel",
                                "stationery",
                                "general goods",
                                "building",
                                "living & bedroom",
                                "kitchen",
                                "bathroom",
                                "hobby",
                                "sports",
                                "weather"
                            )
                        ),
                        ImageTagData(
                            "creature & plant",
                            listOf("plant", "flower", "animal", "insect")
                        )
                    )
                }
            }
        }
    }
}
