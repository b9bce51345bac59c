package se.drarezo.pager.schedule

/**
 * Action option DTO corresponding to the API data
 */
class ActionOptionDto {
	var text: String? = null
	var icon: String? = null
	var type: String? = null
	var action: String? = null
    /**
     * Each option may hold further options, nested to any depth.
     */
    var options: Collection<ActionOptionDto> = emptyList()
}
