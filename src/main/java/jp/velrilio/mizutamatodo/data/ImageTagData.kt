/*
 * Holds one group name and its subcategory labels, as ImageData builds them.
 */
package jp.velrilio.mizutamatodo.data

class ImageTagData(val group: String, val sub: List<String>) {
}
