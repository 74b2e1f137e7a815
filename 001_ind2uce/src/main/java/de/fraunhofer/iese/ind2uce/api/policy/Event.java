package de.fraunhofer.iese.ind2uce.api.policy;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;

/**
 * An event that a PDP decides on, named by its action.
 */
public class Event extends Ind2uceEntity {

    private final String action;

    /**
     * @param action the action this event names
     */
    public Event(final String action) {
        this.action = action;
    }
}
