/*
 * Turns a flat set of scheduled actions into an ordered timeline of visits and gaps. The Builder
 * collects actions per target. It splits each target's sorted actions into visits wherever two
 * neighbours are more than ten minutes apart or differ in assignment. It then sorts all visits,
 * tags neighbours starting within a minute of each other as colliding, and inserts gap blocks
 * where idle time exceeds ten minutes. build() has to run these steps in that order, because the
 * collision pass casts every block to ScheduledVisit and gaps are only added afterwards.
 */
package se.drarezo.pager.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ActionSchedule {
    private List<ScheduledBlock> blocks = new ArrayList<>();

    protected ActionSchedule() {}

    /**
     * Returns the live internal list, with visits interleaved with gaps, so changes the caller
     * makes to it alter this schedule.
     */
    public List<ScheduledBlock> getVisits() {
        return blocks;
    }

    static public class Builder {
        /**
         * Actions keyed by target id; each list keeps insertion order until groupIntoVisits sorts
         * it in place.
         */
        private HashMap<String, List<ScheduledAction>> actionsByTarget = new HashMap<>();

        public void addAction(ScheduledAction action) {
            var visitsForTarget = actionsByTarget.get(action.getTargetId());
            if (visitsForTarget == null) {
                visitsForTarget = new ArrayList<>();
                actionsByTarget.put(action.getTargetId(), visitsForTarget);
            }
            visitsForTarget.add(action);
        }

        /**
         * The size check stops an empty run from becoming a visit with no actions.
         */
        private void addVisit(ActionSchedule schedule, ArrayList<ScheduledAction> actions) {
            if (actions.size() <= 0)
                return;
            var visit = new ScheduledVisit();
            visit.setActions(actions);
            schedule.blocks.add(visit);
        }

        /**
         * 1000 * 60 * 10 = 600000 ms, ten minutes: the largest idle span that still joins actions
         * into one visit, and the span a gap block must exceed.
         */
        private static long mergeGapMillis = 1000 * 60 * 10;
        /**
         * 60000 ms, one minute: visits whose starts are closer than this are tagged as colliding.
         */
        private static long collisionThresholdMillis = 1000 * 60 * 1;

        /**
         * Example: a ends 10:00 and b starts 10:09, so they are compatible if both are assigned or
         * both unassigned; if b starts 10:11 they split. Only a's end is tested against b's start,
         * so overlapping actions also join.
         */
        private boolean areCompatible(ScheduledAction a, ScheduledAction b) {
            if (a.getEnd().getTime() + mergeGapMillis < b.getStart().getTime()) {
                return false;
            }
            return a.isAssigned() == b.isAssigned();
        }

        private void groupIntoVisits(ActionSchedule schedule) {
            for (var targetActions : actionsByTarget.values()) {
                // Sorting first means each action is compared with its predecessor in natural
                // order.
                Collections.sort(targetActions);

                var actions = new ArrayList<ScheduledAction>();
                for (var action : targetActions) {
                    // A new visit starts only when the last collected action and the current one
                    // are incompatible.
                    if (actions.size() > 0 && !areCompatible(actions.get(actions.size() - 1), action)) {
                        addVisit(schedule, actions);
                        actions = new ArrayList<>();
                    }

                    actions.add(action);
                }

                // Flushes the final run for this target.
                addVisit(schedule, actions);
            }
        }

        /**
         * Compares only adjacent blocks of the sorted list, so the result depends on the sort done
         * in build().
         */
        private void markCollisions(ActionSchedule schedule) {
            ScheduledBlock prev = null;
            for (var block : schedule.blocks) {
                if (prev != null) {
                    // Example: visits at 9:00:00, 9:00:30 and 9:00:50. The first becomes Head. The
                    // second becomes Tail and then Middle. The third becomes Tail.
                    if (Math.abs(prev.getStart().getTime() - block.getStart().getTime()) < collisionThresholdMillis) {
                        var o = ((ScheduledVisit) block);
                        var p = ((ScheduledVisit) prev);

                        o.setCollisionStatus(ScheduledVisit.CollisionStatus.Tail);
                        // A previous block already marked Head or Middle keeps that status.
                        switch (p.getCollisionStatus()) {
                            case None:
                                p.setCollisionStatus(ScheduledVisit.CollisionStatus.Head);
                                break;
                            case Tail:
                                p.setCollisionStatus(ScheduledVisit.CollisionStatus.Middle);
                                break;
                        }
                    }
                }

                prev = block;
            }
        }

        private void insertGaps(ActionSchedule schedule) {
            var intermediate = new ArrayList<ScheduledBlock>();

            ScheduledBlock prev = null;
            for (var block : schedule.blocks) {
                if (prev != null) {
                    // Example: the previous block ends 11:00. A block starting 11:15 gets a gap
                    // from 11:00 to 11:15 before it, but one starting 11:08 does not.
                    if (prev.getEnd().getTime() + mergeGapMillis < block.getStart().getTime()) {
                        intermediate.add(new ScheduledGap(prev.getEnd(), block.getStart()));
                    }
                }
                intermediate.add(block);
                prev = block;
            }

            // Replaces the block list with the new list that has the gaps interleaved.
            schedule.blocks = intermediate;
        }

        public ActionSchedule build() {
            var schedule = new ActionSchedule();

            groupIntoVisits(schedule);
            // Sorting all visits across targets is required before the neighbour comparisons in
            // markCollisions and insertGaps.
            Collections.sort(schedule.blocks);

            markCollisions(schedule);

            insertGaps(schedule);

            return schedule;
        }
    }
}
