/*
 * Holds the record editor's state as LiveData in a ViewModel, so it outlives activity recreation;
 * the activity fills it once from the intent and reads it when saving.
 */
package se.drarezo.pager.records

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RecordEditorViewModel : ViewModel() {
    var isCreatingNewRecord = MutableLiveData<Boolean>()

    var classId = MutableLiveData<Int>()

    var recordId = MutableLiveData<Int>()

    var recordFields = MutableLiveData<ArrayList<EditableRecordField>>()

    var title = MutableLiveData<String>()
}
