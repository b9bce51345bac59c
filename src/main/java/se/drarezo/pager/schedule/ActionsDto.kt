package se.drarezo.pager.schedule

/**
 * Actions DTO corresponding to the API data
 */
class ActionsDto {
	var user: String? = null
	var timeZone: String? = null
	var from: Long = 0
	var to: Long = 0
	/**
	 * Both collections default to empty until they are assigned.
	 */
	var actions: Collection<ActionDto> = emptyList()
	var activeParts: Collection<PartDto> = emptyList()
    var version: Int = 0
}
