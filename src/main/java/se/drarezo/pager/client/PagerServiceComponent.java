package se.drarezo.pager.client;

/**
 * Marks a part that runs for PagerService (the scheduler behind its heartbeat). No member is
 * called through this type.
 */
public interface PagerServiceComponent {
}
