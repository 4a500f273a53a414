/*
 * Holds a section name and its list of Int image values, with no behaviour.
 */
package jp.velrilio.mizutamatodo.data

class ImageSectionData(val sectionName: String, val images:List<Int>) {
}
