/*
 * Plain mutable holder for a label, a value and an integer code.
 */
package app.belvalio;

public final class RecordInfo {
    public String label = "";
    public String value = "";
    public int code = 0;
}
