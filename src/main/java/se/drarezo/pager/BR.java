/*
 * Data-binding variable ids. DataBinderMapperImpl maps these same numbers back to their names, so
 * the two lists must stay in step.
 */
package se.drarezo.pager;

public class BR {
    public static final int _all = 0;
    public static final int recordAlarmField = 1;
    public static final int recordReferenceField = 2;
    public static final int recordStringField = 3;
    public static final int viewModel = 4;
}
