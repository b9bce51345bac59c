/*
 * Contract for an activity that exposes a ForegroundTagReader.
 */
package se.drarezo.pager.tags

interface ISecTagLoginPromptActivity {
    val tagReader: ForegroundTagReader
}
