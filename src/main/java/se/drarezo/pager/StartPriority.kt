package se.drarezo.pager

/**
 * Defines the startup priorities for different components
 */
enum class StartPriority {
    /**
     * Enum constants compare by declaration order, so Low is smallest and High largest.
     */
    Low,
    Normal,
    High
}
