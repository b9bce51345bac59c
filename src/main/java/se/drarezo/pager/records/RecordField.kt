/*
 * Pairs a field name with an optional value for one display row.
 */
package se.drarezo.pager.records

class RecordField(val name: String, val value: String?)
