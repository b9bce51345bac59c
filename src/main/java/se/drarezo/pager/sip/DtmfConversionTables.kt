/*
 * Maps each of the sixteen DTMF keys (0–9, A–D, * and #) to two codes: an Android ToneGenerator
 * tone constant, and an event number from 0 to 15. Looking up any other character returns null.
 */
package se.drarezo.pager.sip

import android.media.ToneGenerator

private val toneGeneratorMap: Map<Char, Int> = mapOf(
    '0' to ToneGenerator.TONE_DTMF_0, '1' to ToneGenerator.TONE_DTMF_1,
    '2' to ToneGenerator.TONE_DTMF_2, '3' to ToneGenerator.TONE_DTMF_3,
    '4' to ToneGenerator.TONE_DTMF_4, '5' to ToneGenerator.TONE_DTMF_5,
    '6' to ToneGenerator.TONE_DTMF_6, '7' to ToneGenerator.TONE_DTMF_7,
    '8' to ToneGenerator.TONE_DTMF_8, '9' to ToneGenerator.TONE_DTMF_9,
    'A' to ToneGenerator.TONE_DTMF_A, 'B' to ToneGenerator.TONE_DTMF_B,
    'C' to ToneGenerator.TONE_DTMF_C, 'D' to ToneGenerator.TONE_DTMF_D,
    '#' to ToneGenerator.TONE_DTMF_P, '*' to ToneGenerator.TONE_DTMF_S
)

/**
 * Digits map to their own value, then '*' is 10, '#' is 11 and A–D are 12–15.
 */
private val rfc8283EventMap: Map<Char, Int> = mapOf(
    '0' to 0,  '1' to 1,  '2' to 2,  '3' to 3,
    '4' to 4,  '5' to 5,  '6' to 6,  '7' to 7,
    '8' to 8,  '9' to 9,  '*' to 10, '#' to 11,
    'A' to 12, 'B' to 13, 'C' to 14, 'D' to 15
)

/**
 * Public names exposing the private tables, typed as read-only Map.
 */
val dtmfToRfc8283EventMap: Map<Char, Int> = rfc8283EventMap
val dtmfToToneGeneratorMap: Map<Char, Int> = toneGeneratorMap
