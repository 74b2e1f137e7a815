package de.fraunhofer.iese.ind2uce.api.common;

import com.google.gson.Gson;

/**
 * Base class of all IND2UCE entities, which travel as JSON.
 */
public abstract class Ind2uceEntity {

    /**
     * The one Gson instance shared by everything that reads or writes entities.
     */
    private static final Gson GSON = new Gson();

    /**
     * @return the shared Gson instance
     */
    public static Gson getGson() {
        return GSON;
    }
}
